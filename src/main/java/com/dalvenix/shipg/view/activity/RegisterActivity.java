/*
 * Collects account name, email, phone number, password, confirmation and a country dialing code,
 * checks them and posts a RegisterRequest through ApiController. onCreate must inflate the layout
 * before initView, which looks up every view and wires the register button to onClickRegister.
 * onClickRegister calls doRegister only after every check passes. doRegister swaps the form for a
 * loading layout, and the response listener either restores the form through onRegisterError or
 * shows a success dialog and moves to LoginActivity. doLogin fetches an OAuth token in the
 * background, stores it in ShipSSharePreference and opens MainActivity. Back navigation replaces
 * this screen with LoginActivity.
 */
package com.dalvenix.shipg.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvenix.libcustomview.BgLoginCustomView;
import com.dalvenix.libcustomview.interfaces.OnClickButtonListener;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.adapter.SourceCountryCodeAdapter;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.api.oauth.OAuth2Client;
import com.dalvenix.shipg.api.oauth.Token;
import com.dalvenix.shipg.interfaces.DialogListener;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.CountryCode;
import com.dalvenix.shipg.model.request.RegisterRequest;
import com.dalvenix.shipg.model.response.ErrorResponse;
import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.utils.ConfigUtility;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.utils.StringUtility;
import com.dalvenix.shipg.view.base.BABaseActivity;

public class RegisterActivity extends BABaseActivity {
    /**
     * Declare objects
     */
    private LinearLayout layoutRegister;
    private BgLoginCustomView buttonRegisterShop;
    /**
     * layoutRegister, layoutLoading and layoutError are switched as a set: doRegister shows only
     * the loading layout, and onRegisterError shows only the form again.
     */
    private RelativeLayout layoutError;
    private RelativeLayout layoutLoading;

    private TextView txtCopyRight;
    private TextView txtRegisterTitle;

    private TextView txtTitle;
    private TextView txtNote;

    /**
     * Edit info
     */
    private EditText editTextAccount;
    private EditText editTextEmail;
    private EditText editTextPhone;
    private EditText editTextPass;
    private EditText editTextConfirmPass;
    private Spinner spinnerCountryCode;
    private SourceCountryCodeAdapter sourceCountryCodeAdapter;
    private TextView txtAgreementTitle;
    /**
     * Package-visible, unlike the other views; its checked state is the last condition
     * onClickRegister tests before any request is sent.
     */
    CheckBox checkBox;
    private LinearLayout btnAgreePolicy;

    /**
     * Set in onCreate before the layout is inflated; doLogin fetches its own instance instead of
     * reading this field.
     */
    public ShipSSharePreference shipSSharePreference;

    /**
     * Listner
     */
    private View.OnKeyListener onKeyListner = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Reacts only on key release, so one press of Enter gives a single registration
            // attempt rather than one for the down event and one for the up event.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Only an EditText gets the keyboard hidden and the form submitted; Enter
                        // on any other view is ignored.
                        if (view instanceof EditText) {
                            hideKeyBoard((EditText) view);
                            onClickRegister();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the view's own Enter handling still
            // runs after the submit.
            return false;
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shipSSharePreference = ShipSSharePreference.getInstance(this);

        // Read config file
        ConfigUtility.getConfig(this);
        // The layout has to be inflated before initView, because every findViewById there looks up
        // views inside this layout.
        setContentView(R.layout.layout_activity_register);
        initView();
    }

    /**
     * Initialize components
     */
    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtCopyRight = (TextView) findViewById(R.id.textCopyRight);
        txtNote = (TextView) findViewById(R.id.textNote);
        txtRegisterTitle = (TextView) findViewById(R.id.txtRegisterTitle);
        txtAgreementTitle = (TextView) findViewById(R.id.textAgreementTitle);
        editTextAccount = (EditText) findViewById(R.id.editTextAccount);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPhone = (EditText) findViewById(R.id.editTextPhoneNumber);
        editTextPass = (EditText) findViewById(R.id.editTextPass);
        editTextConfirmPass = (EditText) findViewById(R.id.editTextConfirmPass);

        //Set font for components
        txtTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtCopyRight.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtNote.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtRegisterTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        editTextAccount.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextEmail.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextPhone.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextPass.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextConfirmPass.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));

        buttonRegisterShop = (BgLoginCustomView) findViewById(R.id.buttonRegisterShop);
        buttonRegisterShop.setOnClickButtonListener(new OnClickButtonListener() {

            @Override
            public void onClick() {
                //Handle event click button
                onClickRegister();
            }
        });

        layoutError = (RelativeLayout) findViewById(R.id.layoutError);
        // Starts with only the form visible; doRegister and onRegisterError switch these three
        // layouts later.
        layoutError.setVisibility(View.GONE);

        layoutRegister = (LinearLayout) findViewById(R.id.layoutRegister);
        layoutRegister.setVisibility(View.VISIBLE);

        layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.GONE);

        txtAgreementTitle.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        SpannableString content = new SpannableString("Đồng ý với điều khoản sử dụng");
        // The span starts at the length of the same prefix literal and runs to the end of the
        // string, so only the text after the prefix is underlined; the two literals must keep the
        // same leading text.
        content.setSpan(new UnderlineSpan(), "Đồng ý với ".length(), content.length(), 0);
        txtAgreementTitle.setText(content);

        checkBox = (CheckBox) findViewById(R.id.check_box);

        btnAgreePolicy = (LinearLayout)findViewById(R.id.btnAgreePolicy);
        btnAgreePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in whichever app handles ACTION_VIEW; it does not tick the
                // checkbox, which the user must still do.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://id.appservice.example/eula.html"));
                startActivity(browserIntent);
            }
        });

        spinnerCountryCode = (Spinner) findViewById(R.id.spinnerCountryCode);
        sourceCountryCodeAdapter = new SourceCountryCodeAdapter(this, R.layout.spinner_item);
        sourceCountryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceCountryCodeAdapter.setShowContent(true);
        spinnerCountryCode.setAdapter(sourceCountryCodeAdapter);
        // Preselects the entry whose code is 84. onClickRegister reads the code for the selected
        // position from CountryCode.COUNTRY_CODE, so the adapter's order has to match that array.
        spinnerCountryCode.setSelection(CountryCode.getCodePosition(84));
    }

    /**
     * void onClickRegister
     */
    private void onClickRegister() {
        // Get values from edittext
        String accountName = editTextAccount.getEditableText().toString().trim();
        String phoneNumber = editTextPhone.getEditableText().toString().trim();
        String emailReg = editTextEmail.getEditableText().toString().trim();
        // Passwords are not trimmed, so leading or trailing spaces count towards the length and
        // must also appear in the confirmation.
        String pass = editTextPass.getEditableText().toString();
        String confirmPass = editTextConfirmPass.getEditableText().toString();
        // Maps the spinner position to a dialing code. For example, a selected entry with code 84
        // reaches doRegister as phoneCode "+84".
        int code = CountryCode.COUNTRY_CODE[spinnerCountryCode.getSelectedItemPosition()];
        // Checks run in a fixed order and stop at the first failure, which shows one alert and
        // opens the keyboard on the offending field.
        if (accountName.length() == 0) {
            DialogUtility.showDialogAlert(this, "", getResources().getString(R.string.text_empty_account), this.getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextAccount);
        } else if (emailReg.length() == 0) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng nhập email!", this.getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextEmail);
        } else if (phoneNumber.length() == 0) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng nhập số điện thoại!", this.getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPhone);
        } else if (pass.length() == 0) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng nhập mật khẩu!", this.getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPass);
        } else if (pass.length() < 6 || pass.length() > 16) {
            DialogUtility.showDialogAlert(this, "", "Mật khẩu phải có độ dài từ 6-16 kí tự", this.getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPass);
        } else if (confirmPass.length() == 0) {
            DialogUtility.showDialogAlert(this, "", "Vui lòng xác nhận mật khẩu!", this.getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextConfirmPass);
        } else if (!pass.equals(confirmPass)) {
            DialogUtility.showDialogAlert(this, "", "Mật khẩu và xác nhận mật khẩu không khớp!", this.getResources().getString(R.string.close_button), null);
            // On a mismatch the keyboard goes back to the first password field, not the
            // confirmation.
            showKeyBoard(editTextPass);
        } else if (!checkBox.isChecked()) {
            // Consent is checked last, so field errors are reported before missing consent; no
            // field gets focus here.
            DialogUtility.showDialogAlert(this, "", "Bạn chưa thể đăng ký nếu chưa chấp nhận điều khoản của chúng tôi!", this.getResources().getString(R.string.close_button), null);
        } else {
            // confirmPass is passed along even though it equals pass at this point, because
            // setRequsetParams takes both.
            doRegister(accountName, pass, confirmPass, emailReg, phoneNumber, "+"+code);
        }
    }

    /**
     * Restores the register form and shows the error message
     */
    public void onRegisterError(String message) {

        // Reverses the layout swap from doRegister so the user can edit and resubmit. doLogin also
        // uses it when no token comes back.
        layoutRegister.clearAnimation();
        layoutRegister.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);

        DialogUtility.showDialogAlert(this, "", message, "", null);
    }

    public void doRegister(String username, String password,
                           String confirmPassword, String email, String phoneNumber, String phoneCode) {
        // Hides the form and shows the loading layout while the request is in flight; only
        // onRegisterError brings the form back.
        layoutRegister.clearAnimation();
        layoutRegister.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);

        RegisterRequest request = new RegisterRequest();
        request.setRequsetParams(username, password, confirmPassword, email, phoneNumber, "", phoneCode);

        // The two-argument processResponse treats the body as an error report, while the
        // single-argument one treats it as a success.
        ApiController.doPostRequestRarams(this, request,
                new ResponseListener() {

                    public void processResponse(int resCode, final String response) {
                        Gson gson = new Gson();
                        ErrorResponse result;
                        try {
                            result = gson.fromJson(response,ErrorResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is no JSON gets the generic message below.
                            result = null;
                        }
                        // A body that parses without a message, or that Gson maps to null, falls
                        // through to the generic failure text.
                        if (result != null && !StringUtility.isEmpty(result.getMessage()))
                            onRegisterError(result.getMessage());
                        else
                            onRegisterError("Đăng ký không thành công!");
                        closeProgressDialog();
                    }

                    public void processResponse(String response) {
                        DialogUtility.showDialogAlert(RegisterActivity.this, "", "Đăng ký thành công. Mời bạn đăng nhập để sử dụng dịch vụ", "", new DialogListener() {
                            @Override
                            public void after() {
                                // Stops the navigation from running again if the activity is
                                // already closing when the dialog is dismissed.
                                if (!isFinishing()) {
                                    finish();
                                    // finish runs before startActivity, so this screen leaves the
                                    // back stack and LoginActivity takes its place.
                                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                                }
                            }
                        });
                    }

                });
    }

    public void doLogin(final String username, final String password) {
        AsyncTask<String, String, Token> asyn = new AsyncTask<String, String, Token>() {

            @Override
            protected Token doInBackground(String... params) {
                // The token request runs in doInBackground, off the UI thread. The result is
                // handled in onPostExecute, which runs on the UI thread.
                OAuth2Client client = new OAuth2Client(username, password, "YOUR_CLIENT_ID", "https://id.appservice.example/");
                return client.getAccessToken();
            }

            @Override
            protected void onPostExecute(Token token) {
                super.onPostExecute(token);
                // A null token means authentication failed after the account was created, so the
                // form is restored with a message to that effect.
                if (token != null) {
                    ShipSSharePreference preferences = ShipSSharePreference.getInstance(RegisterActivity.this);
                    // Stores the access token under SHIPG_ACCESS_TOKEN and marks the user logged
                    // in before goToMain leaves this screen.
                    preferences.putStringValue("SHIPG_ACCESS_TOKEN", token.getAccessToken());
                    preferences.putLoginStatus(true);
                    goToMain();
                } else {
                    onRegisterError("Đăng ký thành công! Có lỗi trong quá trình xác thực!");
                }
                closeProgressDialog();
            }
        };
        // execute starts the task with no parameters; the credentials come from the captured final
        // arguments of doLogin.
        asyn.execute();
    }

    public void goToMain() {
        // This guard stops a second call from starting MainActivity again once this activity is
        // already closing.
        if (!isFinishing()) {
            finish();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    public void goToLogin() {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {

        super.onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onKeyBack() {
        // Back leads to LoginActivity instead of simply popping this screen: finish removes this
        // screen, then LoginActivity is started fresh.
        finish();
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
    }

    /**
     * onBackPress.
     *
     * @param v the v
     */
    public void onBackPress(View v) {
        // Does the same as onKeyBack; the View parameter is not used.
        finish();
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
    }
}
