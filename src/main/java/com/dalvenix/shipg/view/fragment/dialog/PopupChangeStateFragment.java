/*
 * Lets the user pick one of three states with radio buttons. The factory stores the current state
 * string and a static listener, and that string decides which button starts checked. The layout is
 * inflated with BaseDialogFragment.m_inflater, so setLayoutInflater must be called before the
 * dialog is shown. OK passes the checked state's label and an English key to onChoseState and then
 * dismisses. Cancel only dismisses. The state is saved in the instance bundle, so a rebuilt dialog
 * checks the same button. The listener stays in a static field.
 */
package com.dalvenix.shipg.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.interfaces.OnChoseStateChangeListener;

public class PopupChangeStateFragment extends DialogFragment {

    /**
     * Static, so it is shared by every instance, and the latest setDialogListener call wins.
     */
    private static OnChoseStateChangeListener onChoseStateChangeListener;

    Activity activity;
    LinearLayout content;
    private String state;
    private RadioGroup radioGroup;

    /**
     * @param inflater        layout inflater
     * @param activity        activity
     * @param  listener the interface to set listener
     * @return instances
     */
    public static PopupChangeStateFragment newInstances(LayoutInflater inflater, Activity activity, String state, OnChoseStateChangeListener listener) {

        PopupChangeStateFragment customDialogFragment = new PopupChangeStateFragment();
        customDialogFragment.setDialogListener(listener);
        customDialogFragment.setActivity(activity);
        customDialogFragment.setState(state);
        return customDialogFragment;
    }


    /**
     * Delegates to newInstances and returns the result typed as a DialogFragment.
     */
    public static DialogFragment newInstance(LayoutInflater inflater, Activity activity, String state, OnChoseStateChangeListener listener) {

        return newInstances(inflater, activity, state, listener);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDialogListener(OnChoseStateChangeListener listener) {

        onChoseStateChangeListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Translucent);
        // Not cancelable, so only the OK and Cancel buttons close the dialog.
        setCancelable(false);
        super.onCreate(savedInstanceState);
        // A dialog that the system builds again, e.g. after a rotation, gets its state back.
        if (savedInstanceState != null) {
            // A rebuilt instance gets no state from the factory, so without this restore the state
            // would be null here.
            state = savedInstanceState.getString("state");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state", state);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        View v = BaseDialogFragment.m_inflater.inflate(
                R.layout.popup_change_state_dialog, null, false);
        // The group is kept in a field so the OK handler can read the checked id. state must be
        // non-null before the switch below, because a switch on a null String throws
        // NullPointerException.
        radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        // Any value other than these three labels leaves no button checked. The labels must match those sent to
        // onChoseState below.
        switch (state) {
            case "\u0110\u1eb7t mua":
                RadioButton orderedRadio = (RadioButton) v.findViewById(R.id.radioOrdered);
                orderedRadio.setChecked(true);
                break;
            case "\u0110\u00e3 mua":
                RadioButton boughtRadio = (RadioButton) v.findViewById(R.id.radioBought);
                boughtRadio.setChecked(true);
                break;
            case "Kho n\u01b0\u1edbc ngo\u00e0i":
                RadioButton storedRadio = (RadioButton) v.findViewById(R.id.radioStored);
                storedRadio.setChecked(true);
                break;
        }

        Button buttonOk = (Button) v.findViewById(R.id.btnOk);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChoseStateChangeListener != null) {
                    // If no button is checked, getCheckedRadioButtonId returns -1, no case matches
                    // and no callback runs, but the dialog is still dismissed.
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.radioOrdered:
                            onChoseStateChangeListener.onChoseState("\u0110\u1eb7t mua", "ordered");
                            break;
                        case R.id.radioBought:
                            onChoseStateChangeListener.onChoseState("\u0110\u00e3 mua", "bought");
                            break;
                        case R.id.radioStored:
                            onChoseStateChangeListener.onChoseState("Kho n\u01b0\u1edbc ngo\u00e0i", "stored");
                            break;
                    }
                    dismiss();
                }
            }
        });

        // Closes the dialog without calling the listener, so the caller keeps its previous state.
        Button buttonCancel = (Button) v.findViewById(R.id.btnCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        builder.setView(v);

        return builder.create();
    }

    public interface GetHeightListener {
        void onFinish(int len);
    }
}
