/*
 * Abstract fragment base with NEXT and BACK codes and a required back-key hook.
 */
package com.dalvenix.shipg.view.fragment.main;

import android.support.v4.app.Fragment;

public abstract class BaseShipFragment extends Fragment {
    public static final int NEXT = 0;
    public static final int BACK = 1;

    public abstract boolean onKeyBack();
}
