package com.dalvenix.shipg.view.fragment.main;

import android.support.v4.app.Fragment;

/**
 * Base for the main screen fragments; the host calls onKeyBack to decide who handles the back key.
 */
public abstract class BaseShopFragment extends Fragment {
    /**
     * NEXT (0) and BACK (1) are the values accepted as way by the addHomeListBillingFragment and
     * addListOwnerBillingFragment methods.
     */
    public static final int NEXT = 0;
    public static final int BACK = 1;
    /**
     * Return true if fragment need custom key back
     * Return false if not
     *
     * @return true/ false
     */
    public abstract boolean onKeyBack();

}
