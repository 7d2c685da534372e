/*
 * Lets a user ask for a password reset by email. initView wires the submit button to
 * onClickGetPass and the back button to finish, and sets fonts on the header texts. onClickGetPass
 * checks the trimmed email, shows a progress dialog and posts a GetPasswordRequest through
 * ApiController. The listener's two callbacks then close that dialog and show either a success
 * alert or an alert built from the server's error body.
 */
package com.dalvenix.shipg.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.libcustomview.BgLoginCustomView;
import com.dalvenix.libcustomview.interfaces.OnClickButtonListener;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.request.GetPasswordRequest;
import com.dalvenix.shipg.model.response.ErrorResponse;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.view.base.BABaseActivity;

public class ForgotPassActivity extends BABaseActivity {

    /**
     * Plain mutable holder of four account strings, with one getter and one setter per field.
     */
    class AccountInfo {
        private String username;
        private String fullName;
        private String email;
        private String phoneNumber;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    private LinearLayout buttonBack;
    EditText editTextEmail;
    BgLoginCustomView buttonForgotPass;
    TextView textAppName;
    TextView textSlogan;
    TextView textButtonLogin;
    TextView textViewCopyRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_forgot_password);
        initView();
    }

    public void initView() {
        // The email field and submit button use the editTextAccount and buttonLoginShop ids in
        // layout_activity_forgot_password; if either id is missing, findViewById returns null and
        // the listener setup below throws.
        editTextEmail = (EditText) findViewById(R.id.editTextAccount);
        buttonForgotPass = (BgLoginCustomView) findViewById(R.id.buttonLoginShop);
        buttonForgotPass.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClick() {
                onClickGetPass();
            }
        });
        buttonBack = (LinearLayout) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button only closes this screen, which returns the user to the activity
                // that started it.
                finish();
            }
        });

        textAppName = (TextView) findViewById(R.id.textAppName);
        textSlogan = (TextView) findViewById(R.id.textSlogan);
        textButtonLogin = (TextView) findViewById(R.id.textButtonLogin);
        textViewCopyRight = (TextView) findViewById(R.id.textCopyRight);
        textViewCopyRight.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        textAppName.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        textSlogan.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        textButtonLogin.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Semibold_0.ttf"));

        // Characters 0 to 3 ("Ship") stay normal and index 4 ("G") is bold; span ends are
        // exclusive, so 4 to 5 covers exactly one character.
        SpannableString appName = new SpannableString("ShipG");
        appName.setSpan(new StyleSpan(Typeface.NORMAL), 0, 4, 0);
        appName.setSpan(new StyleSpan(Typeface.BOLD), 4, 5, 0);
        textAppName.setText(appName);
    }

    public void onClickGetPass() {
        // The email is trimmed, so input made only of spaces counts as empty and shows the alert
        // instead of sending a request.
        String email = editTextEmail.getEditableText().toString().trim();
        if (StringUtility.isEmpty(email)) {
            DialogUtility.showDialogAlert(ForgotPassActivity.this, "",
                    "Vui lòng nhập email!", "", null);
        } else {
            // The progress dialog stays up until one of the two listener callbacks below closes
            // it, and each callback does close it.
            showProgressDialog("Vui lòng chờ giây lát...");
            GetPasswordRequest getPasswordRequest = new GetPasswordRequest();
            getPasswordRequest.setRequsetParams(email);
            ApiController.doPostRequestRarams(this, getPasswordRequest,
                    new ResponseListener() {

                        @Override
                        public void processResponse(int error, String content) {
                            Gson gson = new Gson();
                            ErrorResponse errorResponse;
                            try {
                                errorResponse = gson.fromJson(
                                        content, ErrorResponse.class);
                            } catch (JsonSyntaxException e) {
                                // A body that is no JSON gets the generic alert below.
                                errorResponse = null;
                            }
                            // Gson returns null for an empty body, and a parsed object may have no
                            // message; both cases fall back to the generic failure text.
                            if (errorResponse != null
                                    && !StringUtility.isEmpty(errorResponse
                                    .getMessage())){
                                DialogUtility.showDialogAlert(
                                        ForgotPassActivity.this, "",
                                        errorResponse.getMessage(), "", null);
                            }else{
                                DialogUtility.showDialogAlert(
                                        ForgotPassActivity.this, "",
                                        "Thao tác không thành công!", "", null);
                            }
                            // The dialog closes after the alert is shown, on both branches of the
                            // failure path.
                            closeProgressDialog();
                        }

                        @Override
                        public void processResponse(String response) {
                            DialogUtility.showDialogAlert(
                                    ForgotPassActivity.this, "",
                                    "Yêu cầu đã được thực hiện! Vui lòng kiểm tra lại email", "", null);
                            closeProgressDialog();
                        }
                    });
        }
    }

    @Override
    public void onKeyBack() {
        finish();
    }

}
