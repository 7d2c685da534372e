/*
 * Hosts the inbox list inside R.id.content_frame_ship_inbox, using the host activity's support
 * fragment manager rather than a child manager. onAttach must store the MainActivity before
 * onCreate reads its fragment manager. onCreateView then adds the list through
 * addShipListInboxFragment, which tracks the shown and previous fragments in curFragment and
 * preFragment. onKeyBack reports true once the list is the current fragment.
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

public class InboxFragment extends BaseShopFragment {

    MainActivity mainActivity;
    FragmentManager fragmentManager;
    Fragment curFragment, preFragment;
    ListInboxFragment shipListInboxFragment;
    public static final int NEXT = 0;
    public static final int BACK = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = mainActivity.getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ship_inbox, container, false);
        // The value -1 matches neither NEXT nor BACK, so the first add runs without a custom
        // animation.
        addShipListInboxFragment(-1);
        return v;
    }

    public void addShipListInboxFragment(int way) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Once the list is current, a repeat call only slides the menu back to the content, and no
        // transaction is committed.
        if (curFragment != null && curFragment instanceof ListInboxFragment) {
            mainActivity.getSlidingMenu().showContent(true);
        } else {
            if (way == NEXT) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (way == BACK) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            }
            preFragment = curFragment;

            // The first call creates the list and puts the add on the back stack; later calls show
            // the existing instance instead.
            if (shipListInboxFragment == null) {
                shipListInboxFragment = new ListInboxFragment();
                fragmentTransaction.add(R.id.content_frame_ship_inbox, shipListInboxFragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(shipListInboxFragment);
                mainActivity.getSlidingMenu().showContent(true);
            }

            curFragment = shipListInboxFragment;

            // On the first call curFragment was still null, so nothing is hidden and preFragment
            // ends up pointing at the list itself.
            if (preFragment != null)
                fragmentTransaction.hide(preFragment);
            else
                preFragment = curFragment;
            fragmentTransaction.commit();
        }
    }

    public boolean onKeyBack() {
        if (curFragment instanceof ListInboxFragment)
            return true;
        else
            return false;
    }

}
