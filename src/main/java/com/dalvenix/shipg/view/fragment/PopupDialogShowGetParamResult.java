/*
 * Shows a framed-less dialog with a custom layout and one OK button. The factory stores the
 * listener and an Inbox and returns the fragment. The listener is held in a static field, so every
 * instance shares whichever listener was set last. Tapping OK calls the listener's after() and
 * then closes the dialog.
 */
package com.dalvenix.shipg.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.interfaces.DialogListener;
import com.dalvenix.shipg.model.Inbox;

/**
 * Custom popup dialog
 */
public class PopupDialogShowGetParamResult extends DialogFragment {
    /**
     * Static, so it is shared by every instance, and each setDialogListener call replaces it for
     * all of them.
     */
    private static DialogListener dialogListener;
    private Inbox shipInbox;

    /**
     * @param inflater        layout inflater
     * @param activity        activity
     * @param shipInboxObject shipment inbox object
     * @return instances
     */
    public static PopupDialogShowGetParamResult newInstances(LayoutInflater inflater, Activity activity, Inbox shipInboxObject, DialogListener dialogListener) {

        PopupDialogShowGetParamResult customDialogFragment = new PopupDialogShowGetParamResult();

        customDialogFragment.setDialogListener(dialogListener);
        customDialogFragment.setShipInbox(shipInboxObject);
        return customDialogFragment;

    }

    public Inbox getShipInbox() {
        return shipInbox;
    }

    public void setShipInbox(Inbox shipInbox) {
        this.shipInbox = shipInbox;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The style is set before super.onCreate, which is before the dialog is built in
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Translucent);
        // Back or an outside tap can close the dialog without after() being called.
        setCancelable(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        View v = getActivity().getLayoutInflater().inflate(
                R.layout.popup_dialog_param_result, null, false);

        Button btnOk = (Button) v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // after() runs before dismiss(); when no listener is set, both are skipped.
                if (dialogListener != null) {
                    dialogListener.after();
                    dismiss();
                }

            }
        });

        builder.setView(v);

        return builder.create();
    }

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    /**
     * Assigns the static field through the class name, so the new listener affects every instance.
     */
    public void setDialogListener(final DialogListener dialogListener) {
        PopupDialogShowGetParamResult.dialogListener = dialogListener;
    }

    public interface GetHeightListener {
        void onFinish(int len);
    }
}
