/*
 * Asks for the current password in a non-cancelable dialog whose layout supplies its own OK and
 * Cancel buttons. OK trims the text. An empty result shows an alert and keeps this dialog open;
 * otherwise the password goes to the listener's doAccept and the dialog closes. Cancel calls
 * doCancel when a listener is set and closes the dialog in either case.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.interfaces.DialogPopupListener;
import com.dalvenix.shipg.utils.DialogUtility;

public class PopupInputPasswordFragment extends DialogFragment {
  Activity activity;
  LinearLayout content;
  /**
   * Each dialog keeps its own listener; one that the system builds again has none.
   */
  private DialogPopupListener dialogPopupListener;
  private EditText editTextPassword;

  public PopupInputPasswordFragment() {
  }

  public static PopupInputPasswordFragment newInstances(LayoutInflater inflater,
                                                        Activity activity,
                                                        DialogPopupListener dialogPopupListener) {
    PopupInputPasswordFragment customDialogFragment = new PopupInputPasswordFragment();
    customDialogFragment.setDialogListener(dialogPopupListener);
    customDialogFragment.setActivity(activity);
    return customDialogFragment;
  }

  public void setDialogListener(DialogPopupListener dialogPopupListener) {
    this.dialogPopupListener = dialogPopupListener;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before the dialog is built; being non-cancelable, the dialog ignores the back key and
    // outside taps.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Translucent);
    setCancelable(false);
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The builder gets no buttons of its own, so the layout's buttons must close the dialog by
    // calling dismiss() themselves.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    View v = BaseDialogFragment.m_inflater.inflate(R.layout.popup_input_password_dialog, null, false);

    editTextPassword = (EditText) v.findViewById(R.id.edtRoomName);

    Button buttonOk = (Button) v.findViewById(R.id.btnOk);
    buttonOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no listener, OK does nothing at all, not even dismiss, so the dialog stays open
        // until Cancel.
        if (dialogPopupListener != null) {
          // Trimming makes input of only spaces count as empty; with "  abc " the listener
          // receives "abc".
          String password = editTextPassword.getEditableText().toString().trim();
          if (password.length() == 0) {
            DialogUtility.showDialogAlert(getActivity(), "", "Vui lòng nhập mật khẩu hiện tại!", "", null);
          } else {
            // The listener runs before dismiss, while the dialog is still shown.
            dialogPopupListener.doAccept(password);
            dismiss();
          }
        }
      }
    });

    Button buttonCancel = (Button) v.findViewById(R.id.btnCancel);
    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dialogPopupListener != null) {
          dialogPopupListener.doCancel();
        }
        // Cancel closes the dialog whether or not a listener exists.
        dismiss();
      }
    });

    builder.setView(v);
    return builder.create();
  }

  public interface GetHeightListener {
    void onFinish(int height);
  }

  public static DialogFragment newInstance(LayoutInflater inflater,
                                           Activity activity,
                                           DialogPopupListener dialogPopupListener) {
    return newInstances(inflater, activity, dialogPopupListener);
  }
}
