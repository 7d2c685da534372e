/*
 * Hosts the owner billing list in its own layout. When fragmentInit asks for the list,
 * onCreateView calls addListOwnerBillingFragment. That method adds or reshows one cached
 * ListOwnerBillingFragment in content_frame_billing through the activity's support fragment
 * manager, and hides whatever was shown before. curFragment and preFragment record what is showing
 * and what was, and onKeyBack and onClickHeaderRight branch on curFragment. onCreate relies on
 * mainActivity from onAttach, and the add method relies on the fragmentManager set in onCreate.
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
import com.dalvenix.shipg.view.fragment.sub.ListOwnerBillingFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class BillingFragment extends BaseShopFragment {

    public static final int NEXT = 0;
    public static final int FRAGMENT_INIT_LIST_BILL = 0;
    public static final int BACK = 1;
    public static final int FRAGMENT_INIT_DETAIL = 1;
    /**
     * Only FRAGMENT_INIT_LIST_BILL makes onCreateView add the list; the orderId constructor sets
     * FRAGMENT_INIT_DETAIL, for which this class adds nothing.
     */
    public int fragmentInit = FRAGMENT_INIT_LIST_BILL;
    MainActivity mainActivity;
    FragmentManager fragmentManager;
    Fragment preFragment;
    Fragment curFragment;
    public ListOwnerBillingFragment listOwnerBillingFragment;
    private int orderId;

    public BillingFragment() {
        this.fragmentInit = FRAGMENT_INIT_LIST_BILL;
    }

    public BillingFragment(int orderId) {
        this.orderId = orderId;
        this.fragmentInit = FRAGMENT_INIT_DETAIL;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = mainActivity.getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing, container,
                false);

        if (fragmentInit == FRAGMENT_INIT_LIST_BILL) {
            // -1 is neither NEXT nor BACK, so the first add runs without a slide animation;
            // isReload only matters when the list already exists.
            addListOwnerBillingFragment(-1, true);
        }
        return view;
    }

    public void onClickHeaderRight() {

        if (curFragment instanceof ListOwnerBillingFragment)
            mainActivity.showSearch();
    }

    public void onClickSideBar() {
        mainActivity.getSlidingMenu().toggle(true);
    }


    /**
     * way picks the slide animation: NEXT or BACK each get one, any other value gets none.
     * isReload asks an existing list to fetch its data again. Trace of a first call: curFragment
     * is null, so the list is created, added and put on the back stack, and curFragment becomes
     * it. preFragment, having nothing to hide, is set to the same list. Once curFragment is the
     * list, later calls only slide the sliding menu closed.
     */
    public void addListOwnerBillingFragment(int way, boolean isReload) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        mainActivity.setIconSideBar(R.drawable.toggle_icon);
        mainActivity.showIconHeader();
        mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        if (curFragment != null && curFragment instanceof ListOwnerBillingFragment) {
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
            if (listOwnerBillingFragment == null) {
                listOwnerBillingFragment = new ListOwnerBillingFragment();
                fragmentTransaction.add(R.id.content_frame_billing,
                        listOwnerBillingFragment);
                fragmentTransaction.addToBackStack(null);// Can Back
            } else {
                if (isReload) {
                    listOwnerBillingFragment.initData();
                }
                fragmentTransaction.show(listOwnerBillingFragment);
                mainActivity.getSlidingMenu().showContent(true);
            }
            curFragment = listOwnerBillingFragment;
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
        if (curFragment instanceof ListOwnerBillingFragment) {
            return true;
        } else {
            return false;
        }
    }
}
