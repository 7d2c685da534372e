/*
 * Builds and shows AlertDialogs on an Activity: a one-button alert, a non-cancelable two-choice
 * pick with the caller's labels, and a cancelable confirm with fixed labels. The two-button
 * dialogs share setButtons, which ties the negative button to doCancel and the positive one to
 * doAccept, dismissing before each callback. Like any Android dialog, they must be shown from the
 * main thread.
 */
package com.dalvenix.shipg.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvenix.shipg.interfaces.ConfirmListener;
import com.dalvenix.shipg.interfaces.DialogListener;

public class DialogUtility {

    /**
     * An empty title shows none and an empty button text gives "Đóng"; listener may be null and
     * runs when the button closes the dialog.
     */
    public static void showDialogAlert(Activity activity, String title, String message, String buttonText,
                                       final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!StringUtility.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Unlike the title, the message is set without an empty check.
        builder.setMessage(message);
        builder.setPositiveButton(StringUtility.isEmpty(buttonText) ? "Đóng" : buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // The callback runs only through this button. Closing the dialog with Back or
                    // a touch outside does not call it.
                    listener.after();
                }
            }
        });
        builder.show();
    }

    /**
     * Not cancelable: the user has to pick cancelText (doCancel) or acceptText (doAccept).
     */
    public static void showDialogPick(Activity activity, String title, String message, String cancelText,
                                      String acceptText, ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!StringUtility.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Because Back and outside touches are ignored, the dialog closes only through a button,
        // so doCancel or doAccept always runs.
        builder.setCancelable(false);
        setButtons(builder, cancelText, acceptText, listener);
        builder.show();
    }

    public static void showDialogConfirm(Activity activity, String message, ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // Unlike showDialogPick, this dialog has no title and stays cancelable. Closing it with
        // Back calls neither doCancel nor doAccept.
        setButtons(builder, "Hủy", "Đồng ý", listener);
        builder.show();
    }

    /**
     * listener must not be null, because these clicks call it without a check, unlike
     * showDialogAlert.
     */
    private static void setButtons(AlertDialog.Builder builder, String cancelText, String acceptText,
                                   final ConfirmListener listener) {
        // AlertDialog hides a button whose text is null or empty, so a pick dialog given no cancel
        // text shows only the accept button.
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.doCancel();
            }
        });
        builder.setPositiveButton(acceptText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.doAccept();
            }
        });
    }
}
