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
     * Only a call made while the field is null takes effect; later calls keep the first activity.
     */
    public static void setActivity(Activity i_activity) {

        if (m_activity == null) {
            m_activity = i_activity;
        }
    }

    /**
     * Same first-set rule as setActivity. PopupChangeStateFragment inflates its layout with this
     * inflater.
     */
    public static void setLayoutInflater(LayoutInflater i_layoutInflater) {

        if (m_inflater == null) {
            m_inflater = i_layoutInflater;
        }
    }
}
