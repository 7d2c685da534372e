/*
 * Hosts the home billing list in its own layout. When fragmentInit asks for the list, onCreateView
 * calls addHomeListBillingFragment. That method adds or reshows one cached HomeListBillingFragment
 * in content_frame_home through the activity's support fragment manager, and hides the previous
 * fragment. curFragment and preFragment track what is shown, and onKeyBack, onClickHeaderRight and
 * setIcons branch on curFragment. The orderId constructor stores its value in the fragment
 * arguments, which onCreate reads back to choose detail mode.
 */
package com.dalvenix.shipg.view.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.sub.HomeListBillingFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomeFragment extends BaseShopFragment {

    public static final int NEXT = 0;
    public static final int FRAGMENT_INIT_LIST_BILL = 0;
    public static final int BACK = 1;
    public static final int FRAGMENT_INIT_DETAIL = 1;
    /**
     * Only FRAGMENT_INIT_LIST_BILL makes onCreateView add the list. The detail value, set by the
     * orderId constructor or by arguments in onCreate, leaves the container empty here.
     */
    public int fragmentInit = FRAGMENT_INIT_LIST_BILL;
    MainActivity mainActivity;
    FragmentManager fragmentManager;
    Fragment preFragment;
    Fragment curFragment;
    public HomeListBillingFragment homeListBillingFragment;
    private int orderId;

    public HomeFragment() {
        this.fragmentInit = FRAGMENT_INIT_LIST_BILL;
    }

    public HomeFragment(int orderId) {
        this.orderId = orderId;
        this.fragmentInit = FRAGMENT_INIT_DETAIL;
        // Kept in the arguments, which the system hands to the fragment it builds again.
        Bundle arguments = new Bundle();
        arguments.putInt("orderId", orderId);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Present arguments mean detail mode, since in this class only the orderId constructor
        // sets them. This also restores the mode after the system rebuilds the fragment with the
        // no-argument constructor.
        if (getArguments() != null) {
            orderId = getArguments().getInt("orderId");
            fragmentInit = FRAGMENT_INIT_DETAIL;
        }
        // Needs mainActivity from onAttach, which runs first; addHomeListBillingFragment needs
        // this manager in turn.
        fragmentManager = mainActivity.getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container,
                false);

        if (fragmentInit == FRAGMENT_INIT_LIST_BILL) {
            // -1 matches neither NEXT nor BACK, so the first add has no slide animation.
            addHomeListBillingFragment(-1, true);
        }
        return view;
    }

    public void onClickHeaderRight() {

        if (curFragment instanceof HomeListBillingFragment)
            mainActivity.showSearch();
    }

    public void onClickSideBar() {
        mainActivity.getSlidingMenu().toggle(true);
    }

    /**
     * Restores the toggle icon and header icon only while the list is the current fragment;
     * otherwise it leaves the header as it is.
     */
    public void setIcons() {
        if (curFragment instanceof HomeListBillingFragment) {
            mainActivity.setIconSideBar(R.drawable.toggle_icon);
            mainActivity.showIconHeader();
        }
    }

    /**
     * way selects the slide animation, and isReload refreshes an existing list before it is shown
     * again. Trace of a first call: curFragment is null, so the list is created, added and put on
     * the back stack. preFragment, with nothing to hide, ends up equal to curFragment. After that,
     * while the list is current, calls only close the sliding menu.
     */
    public void addHomeListBillingFragment(int way, boolean isReload) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        mainActivity.setIconSideBar(R.drawable.toggle_icon);
        mainActivity.showIconHeader();
        mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        if (curFragment != null && curFragment instanceof HomeListBillingFragment) {
            mainActivity.getSlidingMenu().showContent(true);
        } else {

            if (way == NEXT) {
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (way == BACK) {
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_right);
            }

            preFragment = curFragment;
            if (homeListBillingFragment == null) {
                homeListBillingFragment = new HomeListBillingFragment();
                fragmentTransaction.add(R.id.content_frame_home,
                        homeListBillingFragment);
                fragmentTransaction.addToBackStack(null);// Can Back
            } else {
                if (isReload) {
                    homeListBillingFragment.initData();
                }
                fragmentTransaction.show(homeListBillingFragment);
                mainActivity.getSlidingMenu().showContent(true);
            }
            curFragment = homeListBillingFragment;
            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
            fragmentTransaction.commit();
        }

    }

    /**
     * True while the list is showing, which per the base contract means this fragment wants custom
     * back-key handling.
     */
    @Override
    public boolean onKeyBack() {
        if (curFragment instanceof HomeListBillingFragment) {
            return true;
        } else {
            return false;
        }
    }
}
