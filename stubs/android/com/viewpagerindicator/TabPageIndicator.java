// Stand-in for ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator; the published
// library does not build against the current SDK): one tab per page title of the pager's adapter,
// the current tab marked in orange with a bottom bar, a tap on a tab selects its page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xFFF7941D;
    private static final int COLOR_NORMAL = 0xFF8A8A8A;

    private final LinearLayout tabLayout;
    private final Paint barPaint = new Paint();
    private final int barHeight;
    private ViewPager viewPager;
    private int selectedTab;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        barHeight = (int) (3 * getResources().getDisplayMetrics().density);
        barPaint.setColor(COLOR_SELECTED);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Setting the same pager again rebuilds all tabs here, and a pager without an adapter fails at
     * getCount(). The library's version returns at once for the same pager and throws
     * IllegalStateException when the adapter is missing.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        tabLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        markTab(pager.getCurrentItem());
    }

    private void markTab(int position) {
        selectedTab = position;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabLayout.getChildAt(selectedTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), barPaint);
        }
    }

    /**
     * This only marks the tab. The library's version also scrolls the tab strip so the selected
     * tab comes into view, and passes the event on to its own page-change listener.
     */
    @Override
    public void onPageSelected(int position) {
        markTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
