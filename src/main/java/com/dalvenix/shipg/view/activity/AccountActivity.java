/*
 * Shows and edits the user's account. On creation it binds the views, then loads the profile with
 * a GET request, parses the JSON off the main thread and fills the name, email, phone and
 * country-code spinner. Three panels (loading, error, info) are switched so that one of them is
 * visible at a time, and the error panel's refresh button repeats the load. Saving the profile or
 * a new password first checks the fields, then asks for the current password in a popup and sends
 * a PUT or POST request. A successful profile save also stores the phone code and number in shared
 * preferences.
 */
package com.dalvenix.shipg.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.libcustomview.BgAccountCancelView;
import com.dalvenix.libcustomview.BgLoginCustomView;
import com.dalvenix.libcustomview.interfaces.OnClickButtonListener;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.adapter.SourceCountryCodeAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.DialogPopupListener;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.CountryCode;
import com.dalvenix.shipg.model.request.GetUserProfileRequest;
import com.dalvenix.shipg.model.request.UpdatePasswordRequest;
import com.dalvenix.shipg.model.request.UpdateUserInfoRequest;
import com.dalvenix.shipg.model.response.ErrorResponse;
import com.dalvenix.shipg.model.response.GetUserProfileResponse;
import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.StringUtil;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.view.base.BABaseActivity;
import com.dalvenix.shipg.view.fragment.dialog.PopupInputPasswordFragment;

public class AccountActivity extends BABaseActivity {
    /**
     * Loading, error and info panels: initData, showError and onPostExecute each leave exactly one
     * of these visible.
     */
    LinearLayout layoutLoading;
    LinearLayout layoutError;
    TextView textViewError;
    Button buttonRefesh;

    ScrollView layoutInfo;
    EditText editTextFullName;
    EditText editTextEmail;
    EditText editTextPhoneNumber;
    EditText editTextPassword;
    EditText editTextConfirmPassword;
    BgAccountCancelView buttonCancel;
    BgLoginCustomView buttonUpdate;
    BgLoginCustomView buttonChangePassword;
    /**
     * Its selected position is used as an index into CountryCode.COUNTRY_CODE in onClickUpdate, so
     * the code relies on the adapter listing codes in that array's order.
     */
    private Spinner spinnerCountryCode;
    private SourceCountryCodeAdapter sourceCountryCodeAdapter;


    /**
     * initView must run before initData, because initData and its callbacks write to the views
     * that initView looks up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ship_account);

        initView();

        initData();
    }

    public void initView() {
        //Case loading
        layoutInfo = (ScrollView) findViewById(R.id.layoutInfo);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutError = (LinearLayout) findViewById(R.id.layoutError);
        textViewError = (TextView) findViewById(R.id.errorAlert);
        buttonRefesh = (Button) findViewById(R.id.refreshButton);
        // Retrying calls initData, which switches back to the loading panel before sending the
        // request again.
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        //Case Info
        editTextFullName = (EditText) findViewById(R.id.editTextAccount);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
        editTextPassword = (EditText) findViewById(R.id.editTextPass);
        editTextConfirmPassword = (EditText) findViewById(R.id.editTextConfirmPass);
        buttonCancel = (BgAccountCancelView) findViewById(R.id.buttonCancel);
        buttonUpdate = (BgLoginCustomView) findViewById(R.id.buttonUpdate);
        buttonChangePassword = (BgLoginCustomView) findViewById(R.id.buttonUpdatePassword);

        // Cancel closes the screen without sending anything; unsaved edits are lost.
        buttonCancel.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        buttonUpdate.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClick() {
                onClickUpdate();
            }
        });

        buttonChangePassword.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClick() {
                onClickUpdatePassword();
            }
        });

        spinnerCountryCode = findViewById(R.id.spinnerCountryCode);

        sourceCountryCodeAdapter = new SourceCountryCodeAdapter(this, R.layout.spinner_item);
        sourceCountryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceCountryCodeAdapter.setShowContent(true);

        spinnerCountryCode.setAdapter(sourceCountryCodeAdapter);
        // Preselects the position of code 84 until the profile arrives; processResult then
        // replaces this with the user's stored code.
        spinnerCountryCode.setSelection(CountryCode.getCodePosition(84));
    }

    /**
     * Sends the profile only after every field is filled and the current password is given. The
     * fields are trimmed, so input made only of spaces counts as empty.
     */
    public void onClickUpdate() {
        final String fullName = editTextFullName.getEditableText().toString().trim();
        final String email = editTextEmail.getEditableText().toString().trim();
        final String phoneNumber = editTextPhoneNumber.getEditableText().toString().trim();
        // Read at click time and captured as final, so the code that is sent is the one selected
        // when the button was pressed.
        final int code = CountryCode.COUNTRY_CODE[spinnerCountryCode.getSelectedItemPosition()];
        // The checks run in order, so only the first missing field is reported. Email and phone
        // format are not checked here.
        if (StringUtility.isEmpty(fullName)) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng nhập tên đầy đủ!", "", null);
        } else if (StringUtility.isEmpty(email)) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng nhập email!", "", null);
        } else if (StringUtility.isEmpty(phoneNumber)) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng nhập số điện thoại!", "", null);
        } else {

            // The popup collects the current password. doCancel is empty, so dismissing the popup
            // sends nothing and shows no progress dialog.
            PopupInputPasswordFragment.newInstances(getLayoutInflater(), this, new DialogPopupListener() {
                @Override
                public void doCancel() {

                }

                @Override
                public void doAccept(String... inputContent) {
                    showProgressDialog("Vui lòng chờ giây lát...");
                    UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest();
                    // inputContent[0] is the first value entered in the popup. The code gets a
                    // plus sign, e.g. 84 becomes "+84", the same form processResult parses back.
                    updateUserInfoRequest.setRequsetParams(email, phoneNumber, fullName, inputContent[0], "+" + code);
                    ApiController.doPutRequestRarams(AccountActivity.this, updateUserInfoRequest, new ResponseListener() {
                        @Override
                        public void processResponse(int error, String content) {
                            Gson gson = new Gson();
                            // The failure body is read as an ErrorResponse. The server's message
                            // is shown when present; a null result, an empty message or a body
                            // that is no JSON falls back to the generic alert.
                            ErrorResponse response;
                            try {
                                response = gson.fromJson(content, ErrorResponse.class);
                            } catch (JsonSyntaxException e) {
                                response = null;
                            }
                            if (response != null && !StringUtility.isEmpty(response.getMessage())) {
                                DialogUtility.showDialogAlert(AccountActivity.this, "", response.getMessage(), "", null);
                            } else {
                                DialogUtility.showDialogAlert(AccountActivity.this, "", "Thao tác không thành công! Vui lòng thử lại!", "", null);
                            }
                            // Both branches close the progress dialog only after the alert is
                            // shown, so the spinner never stays up after a reply.
                            closeProgressDialog();
                        }

                        @Override
                        public void processResponse(String response) {
                            // The phone code and number are written only on success, under the
                            // same "+"-prefixed form that was sent.
                            ShipSSharePreference.getInstance(AccountActivity.this).putStringValue("SHIPS_PHONE_CODE", "+" + code);
                            ShipSSharePreference.getInstance(AccountActivity.this).putStringValue("SHIPS_PHONE_NUMBER_FROM", phoneNumber);
                            DialogUtility.showDialogAlert(AccountActivity.this, "", "Cập nhật thông tin tài khoản thành công!", "", null);
                            closeProgressDialog();
                        }
                    });

                }
            }).show(getSupportFragmentManager(), null);


        }
    }

    /**
     * Unlike the profile fields, the passwords are not trimmed, so leading or trailing spaces are
     * part of the password sent.
     */
    public void onClickUpdatePassword() {
        final String password = editTextPassword.getEditableText().toString();
        final String confirmPassword = editTextConfirmPassword.getEditableText().toString();
        // The checks run in order: new password, confirmation, then an exact case-sensitive match
        // using equals.
        if (StringUtility.isEmpty(password)) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng nhập mật khẩu mới!", "", null);
        } else if (StringUtility.isEmpty(confirmPassword)) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng xác nhận mật khẩu mới!", "", null);
        } else if (!password.equals(confirmPassword)) {
            DialogUtility.showDialogAlert(this, "", "Mật khẩu và xác nhận mật khẩu không khớp!", "", null);
        } else {
            PopupInputPasswordFragment.newInstances(getLayoutInflater(), this, new DialogPopupListener() {
                @Override
                public void doCancel() {

                }

                @Override
                public void doAccept(String... inputContent) {
                    showProgressDialog("Vui lòng chờ giây lát...");
                    UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest();
                    // The argument order is the current password from the popup, then the new
                    // password, then the confirmation.
                    updatePasswordRequest.setRequsetParams(inputContent[0], password, confirmPassword);
                    ApiController.doPostRequestRarams(AccountActivity.this, updatePasswordRequest, new ResponseListener() {
                        @Override
                        public void processResponse(int error, String content) {
                            // Failures are handled as in the profile update: the server's message
                            // if it parses and is non-empty, otherwise the generic alert.
                            Gson gson = new Gson();
                            ErrorResponse response;
                            try {
                                response = gson.fromJson(content, ErrorResponse.class);
                            } catch (JsonSyntaxException e) {
                                response = null;
                            }
                            if (response != null && !StringUtility.isEmpty(response.getMessage())) {
                                DialogUtility.showDialogAlert(AccountActivity.this, "", response.getMessage(), "", null);
                            } else {
                                DialogUtility.showDialogAlert(AccountActivity.this, "", "Thao tác không thành công! Vui lòng thử lại!", "", null);
                            }
                            closeProgressDialog();
                        }

                        @Override
                        public void processResponse(String response) {
                            DialogUtility.showDialogAlert(AccountActivity.this, "", "Đổi mật khẩu thành công!", "", null);
                            closeProgressDialog();
                        }
                    });
                }
            }).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Starts or restarts the profile load: hides the form and the error panel, shows the loading
     * panel, then hands the reply to processResult or showError.
     */
    public void initData() {
        layoutInfo.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
        final GetUserProfileRequest getUserProfileRequest = new GetUserProfileRequest();
        ApiController.doGet(this, getUserProfileRequest, new ResponseListener() {
            @Override
            public void processResponse(int error, String content) {
                // Every failure shows the same connection message, whatever the error code or body
                // is.
                showError("Có lỗi xảy ra! Vui lòng kiểm tra lại đường truyền!");
            }

            @Override
            public void processResponse(String response) {
                processResult(response);
            }
        });

    }

    /**
     * Parses the profile JSON on a background thread; onPostExecute then fills the form on the
     * main thread.
     */
    private void processResult(final String response) {

        AsyncTask<String, String, GetUserProfileResponse> asyn = new AsyncTask<String, String, GetUserProfileResponse>() {
            @Override
            protected GetUserProfileResponse doInBackground(String... strings) {
                Gson gson = new Gson();
                try {
                    // Gson returns null for an empty body, and onPostExecute treats that the same
                    // as a parse failure.
                    return gson.fromJson(strings[0], GetUserProfileResponse.class);
                } catch (JsonSyntaxException e) {
                    // A body that is no JSON, such as an error page, is a load failure too.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final GetUserProfileResponse result) {
                super.onPostExecute(result);
                // A null result means that nothing could be parsed, so the error panel with its
                // retry button is shown instead of an empty form.
                if (result == null) {
                    showError("Không lấy được thông tin tài khoản!");
                } else {

                    layoutInfo.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);
                    layoutError.setVisibility(View.GONE);
                    // Null fields become empty text, so the validation in onClickUpdate later
                    // catches them as missing.
                    editTextFullName.setText(result.getFullName() != null ? result.getFullName() : "");
                    editTextEmail.setText(result.getEmail() != null ? result.getEmail() : "");
                    editTextPhoneNumber.setText(result.getPhoneNumber() != null ? result.getPhoneNumber() : "");
                    String phoneCode = result.getPhoneCode();
                    // A missing code selects position of 84, the same default as initView.
                    if (StringUtil.isNullOrEmpty(phoneCode)) {
                        spinnerCountryCode.setSelection(CountryCode.getCodePosition(84));
                    } else {
                        // substring(1) drops the first character, the plus sign: "+84" gives "84",
                        // which parses to 84. A lone "+" gives an empty string, parsing throws,
                        // and the catch falls back to 84.
                        String s = phoneCode.substring(1);
                        try {
                            int code = Integer.parseInt(s);
                            spinnerCountryCode.setSelection(CountryCode.getCodePosition(code));
                        } catch (Exception e) {
                            spinnerCountryCode.setSelection(CountryCode.getCodePosition(84));
                        }
                    }
                }
            }
        };
        asyn.execute(response);
    }

    /**
     * Shows only the error panel with the given message; the retry button inside it calls
     * initData.
     */
    public void showError(String error) {
        layoutInfo.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
        // The concatenation turns a null message into the text "null" instead of throwing.
        textViewError.setText("" + error);
    }

    /**
     * Plain holder for username, full name, email and phone number. As a non-static inner class,
     * each instance keeps a reference to the enclosing activity.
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

    /**
     * Back handling from the base activity: it simply closes the screen, as the cancel button
     * does.
     */
    @Override
    public void onKeyBack() {
        finish();
    }
}
