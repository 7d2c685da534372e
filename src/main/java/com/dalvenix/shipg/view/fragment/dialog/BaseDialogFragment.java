package com.dalvenix.shipg.view.fragment.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

/**
 * Base dialog fragment
 */
public class BaseDialogFragment extends DialogFragment {

    public static LayoutInflater m_inflater = null;
    public static Activity m_activity = null;

    /**
     * The latest call wins, so dialogs use the activity that is alive now.
     */
    public static void setActivity(Activity i_activity) {

        m_activity = i_activity;
    }

    /**
     * Same latest-call rule as setActivity. PopupChangeStateFragment, PopupInputPasswordFragment and
     * PopupInputLocationFragment inflate their layouts with this inflater.
     */
    public static void setLayoutInflater(LayoutInflater i_layoutInflater) {

        m_inflater = i_layoutInflater;
    }
}
