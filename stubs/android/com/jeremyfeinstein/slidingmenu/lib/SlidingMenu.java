// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not available): a small
// FrameLayout with the menu ("behind") under the content ("above"). Opening slides the content to
// the right so the menu shows; only the members ShipG calls are here.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIMATION_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int behindOffset;  // part of the content still seen while the menu is open
    private final int touchMargin;   // width of the left edge that opens the menu in margin mode
    private final int touchSlop;

    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;
    private float downY;
    private float dragStartTranslation;

    private final Runnable hideBehindIfClosed = new Runnable() {
        @Override
        public void run() {
            if (!menuShowing) {
                behind.setVisibility(INVISIBLE);
            }
        }
    };

    public SlidingMenu(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        behindOffset = (int) (60 * density);
        touchMargin = (int) (32 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        behindParams.rightMargin = behindOffset;
        addView(behind, behindParams);

        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    /**
     * TOUCHMODE_MARGIN: the menu opens by a swipe from the left edge; TOUCHMODE_FULLSCREEN: by a
     * swipe anywhere; TOUCHMODE_NONE: not by swiping. toggle and showContent work in every mode.
     */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void toggle(boolean animate) {
        setMenuShowing(!menuShowing, animate);
    }

    public void showContent(boolean animate) {
        setMenuShowing(false, animate);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void setMenuShowing(boolean showing, boolean animate) {
        menuShowing = showing;
        if (showing) {
            behind.setVisibility(VISIBLE);
        }
        float target = showing ? menuWidth() : 0;
        above.animate().cancel();
        if (animate && getWidth() > 0 && above.getTranslationX() != target) {
            above.animate().translationX(target).setDuration(ANIMATION_MS).withEndAction(hideBehindIfClosed);
        } else {
            above.setTranslationX(target);
            hideBehindIfClosed.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        above.animate().cancel();
        above.setTranslationX(menuShowing ? menuWidth() : 0);
    }

    private boolean canOpenFrom(float x) {
        return touchModeAbove == TOUCHMODE_FULLSCREEN
                || (touchModeAbove == TOUCHMODE_MARGIN && x < touchMargin);
    }

    /** True when x is on the part of the content that stays visible while the menu is open. */
    private boolean onOpenContent(float x) {
        return menuShowing && x >= above.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // while the menu is open the content only closes it
                return onOpenContent(downX);
            case MotionEvent.ACTION_MOVE:
                return startDragIfSwiped(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return onOpenContent(downX) || (!menuShowing && canOpenFrom(downX));
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfSwiped(ev)) {
                    float x = dragStartTranslation + ev.getX() - downX;
                    above.setTranslationX(Math.max(0, Math.min(menuWidth(), x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setMenuShowing(above.getTranslationX() > menuWidth() / 2f, true);
                } else if (menuShowing) {
                    // a tap on the visible content closes the menu
                    showContent(true);
                }
                return true;
        }
        return false;
    }

    /** Starts a drag on a horizontal swipe: rightwards to open, leftwards to close. */
    private boolean startDragIfSwiped(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        boolean canDrag = menuShowing ? dx < 0 && onOpenContent(downX) : dx > 0 && canOpenFrom(downX);
        if (!canDrag) {
            return false;
        }
        dragging = true;
        downX = ev.getX();
        dragStartTranslation = above.getTranslationX();
        above.animate().cancel();
        behind.setVisibility(VISIBLE);
        return true;
    }
}
