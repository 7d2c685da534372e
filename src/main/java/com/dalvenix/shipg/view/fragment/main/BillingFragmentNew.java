/*
 * Shows three billing list tabs in a ViewPager with a TabPageIndicator above it. initView builds
 * the pager, its adapter and the three tab fragments. BillingTabsAdapter hands those fields to the
 * pager by position and labels the tabs from CONTENT. doSearch makes every tab load its data again
 * and relies on initView having created them, so it only works once the view exists.
 */
package com.dalvenix.shipg.view.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.sub.ListCancelBillingFragment;
import com.dalvenix.shipg.view.fragment.sub.ListFinishBillingFragment;
import com.dalvenix.shipg.view.fragment.sub.ListProcessBillingFragment;
import com.viewpagerindicator.TabPageIndicator;

public class BillingFragmentNew extends BaseShopFragment {
    MainActivity mainActivity;
    ViewPager pager;
    /**
     * Index of the tab last selected, kept up to date by the page listener in initView.
     */
    private int currentPage;

    public ListProcessBillingFragment shipListProcessBillingFragment;
    public ListFinishBillingFragment shipListCompleteBillingFragment;
    public ListCancelBillingFragment shipListCancelBillingFragment;

    /**
     * Tab titles in pager order; their count is also the adapter's page count.
     */
    private static final String[] CONTENT = new String[]{"ĐANG CHẠY", "HOÀN THÀNH", "HỦY"};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_billing_review, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {

        // Tab fragments are registered under this fragment, so a new view gets new tabs and not
        // those the pager made for an earlier one.
        FragmentPagerAdapter adapter = new BillingTabsAdapter(getChildFragmentManager());

        pager = (ViewPager) view.findViewById(R.id.pagerReview);
        pager.setAdapter(adapter);

        currentPage = 0;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicatorReview);
        indicator.setViewPager(pager);

        // The adapter's getItem returns these fields, so they must be set before the pager first
        // asks for a page, or it receives null.
        shipListProcessBillingFragment = ListProcessBillingFragment.newInstance();
        shipListCompleteBillingFragment = ListFinishBillingFragment.newInstance();
        shipListCancelBillingFragment = ListCancelBillingFragment.newInstance();

    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment is not yet in the
     * child manager.
     */
    class BillingTabsAdapter extends FragmentPagerAdapter {
        public BillingTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 2 returns null; getCount keeps the pager within that range.
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    fragment = shipListProcessBillingFragment;
                    break;
                }
                case 1: {
                    fragment = shipListCompleteBillingFragment;
                    break;
                }
                case 2: {
                    fragment = shipListCancelBillingFragment;
                    break;
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the array; for position 4 it picks index 1.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

    }

    /**
     * Reloads all three tabs at once; a NullPointerException follows if initView has not yet
     * assigned the tab fields.
     */
    public void doSearch() {
        shipListProcessBillingFragment.initData();
        shipListCompleteBillingFragment.initData();
        shipListCancelBillingFragment.initData();
    }

    /**
     * Returns false, which per the base contract means no custom back handling.
     */
    @Override
    public boolean onKeyBack() {
        return false;
    }
}
