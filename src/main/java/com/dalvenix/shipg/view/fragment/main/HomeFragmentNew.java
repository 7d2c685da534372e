/*
 * Shows two order tabs in a ViewPager with a TabPageIndicator. initView creates the pager, its
 * HomeTabsAdapter and the two tab fragments. The adapter returns those fields by position,
 * creating one if its field is null, and names the tabs from CONTENT. doSearch tells both tabs to
 * load their data again, so initView must have run first.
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
import com.dalvenix.shipg.view.fragment.sub.ListAllOrderFragment;
import com.dalvenix.shipg.view.fragment.sub.ListWaitingBillingFragment;
import com.viewpagerindicator.TabPageIndicator;

public class HomeFragmentNew extends BaseShopFragment {
    MainActivity mainActivity;
    ViewPager pager;
    /**
     * Last selected tab index, updated by the listener in initView.
     */
    private int currentPage;

    public ListAllOrderFragment shipListAllBillingFragment;
    public ListWaitingBillingFragment shipListWaitingBillingFragment;

    private static final String[] CONTENT = new String[]{"TẤT CẢ", "CHỜ"};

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
        View view = inflater.inflate(R.layout.fragment_ship_online_billing, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {

        // Registered with this fragment's child manager, so a new view gets new tabs and not those
        // the pager made for an earlier one.
        FragmentPagerAdapter adapter = new HomeTabsAdapter(getChildFragmentManager());

        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both tab fragments alive, so switching tabs does not
        // rebuild them.
        pager.setOffscreenPageLimit(2);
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

        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // Made here so doSearch can reach both tabs; getItem makes its own if one is still null.
        shipListAllBillingFragment = new ListAllOrderFragment();
        shipListWaitingBillingFragment = new ListWaitingBillingFragment();

    }

    class HomeTabsAdapter extends FragmentPagerAdapter {
        public HomeTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
            public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    if (shipListAllBillingFragment != null) {
                        fragment = shipListAllBillingFragment;
                    } else {
                        shipListAllBillingFragment = new ListAllOrderFragment();
                        fragment = shipListAllBillingFragment;
                    }
                    break;
                }
                case 1: {
                    if (shipListWaitingBillingFragment != null) {
                        fragment = shipListWaitingBillingFragment;
                    } else {
                        shipListWaitingBillingFragment = new ListWaitingBillingFragment();
                        fragment = shipListWaitingBillingFragment;
                    }
                    break;
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; position 3 picks index 1.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

    }


    /**
     * Throws NullPointerException if called before initView has assigned both fields.
     */
    public void doSearch() {
        shipListAllBillingFragment.initData();
        shipListWaitingBillingFragment.initData();
    }

    /**
     * Returns false: no custom back handling for this fragment.
     */
    @Override
    public boolean onKeyBack() {
        return false;
    }
}
