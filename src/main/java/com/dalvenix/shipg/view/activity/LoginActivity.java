/*
 * Handles sign-in and the startup path into MainActivity. When a stored login status is set, init
 * skips the form and calls initGoogle directly; otherwise it shows the form, and a successful
 * doAuthen stores the token and profile values and then calls initGoogle too. initGoogle gets a
 * GCM id on a background thread and sendRegistrationIdToBackend reports it; every branch of that
 * chain, success or failure, ends in checkVersion. checkVersion compares the server's minimum
 * allowed version with ConfigUtility.androidVersionCode and either opens MainActivity or offers an
 * update.
 */
package com.dalvenix.shipg.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.dalvenix.libcustomview.BgLoginCustomView;
import com.dalvenix.libcustomview.interfaces.OnClickButtonListener;
import com.dalvenix.shipg.R;
import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.api.oauth.OAuth2Client;
import com.dalvenix.shipg.api.oauth.Token;
import com.dalvenix.shipg.interfaces.ConfirmListener;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.VersionModel;
import com.dalvenix.shipg.model.request.SendDeviceIdRequest;
import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.utils.ConfigUtility;
import com.dalvenix.shipg.utils.DialogUtility;
import com.dalvenix.shipg.utils.FontTypeface;
import com.dalvenix.shipg.view.base.BABaseActivity;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivity extends BABaseActivity {

    private TextView forgotPass;
    private TextView register;
    private TextView textViewCopyRight;
    private TextView textAppName;
    private TextView textSlogan;
    private TextView textButtonLogin;
    private BgLoginCustomView layoutButtonLoginShop;
    private EditText editTextAccount;
    private EditText editTextPass;
    private RelativeLayout layoutLoading;
    private RelativeLayout layoutError;
    private LinearLayout layoutLogin;
    private LinearLayout layoutSpace;
    private LinearLayout layoutSpaceTop;
    private LinearLayout btnRegister;
    private LinearLayout btnForgotPass;
    Context context;
    /**
     * The singleton store is fetched in init and must be set before storeRegistrationId runs,
     * since that method writes the GCM id through it.
     */
    public ShipSSharePreference shipSSharePreference;
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code passed to the Play Services resolution dialog in checkPlayServices.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";


    AtomicInteger msgId = new AtomicInteger();
    SharedPreferences prefs;
    String regid;
    static final String TAG = "GCMDemo";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        // The stored login status picks the path: true, which doAuthen writes after an accepted
        // login, skips setContentView and initView entirely, so only the progress dialogs from
        // initGoogle show.
        shipSSharePreference = ShipSSharePreference.getInstance(this);
        boolean loginStatus = shipSSharePreference.getLoginStatus();
        if (loginStatus) {
            initGoogle();
        } else {
            setContentView(R.layout.layout_activity_login);
            initView();
            // The global layout listener runs on every layout pass, including when the window's
            // visible area changes.
            final View activityRootView = findViewById(R.id.root);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            activityRootView
                                    .getWindowVisibleDisplayFrame(r);
                            int heightDiff = activityRootView.getRootView()
                                    .getHeight()
                                    - (r.bottom - r.top);
                            if (heightDiff > 100) {
                                layoutSpace.setVisibility(View.GONE);
                                layoutSpaceTop.setVisibility(View.GONE);
                                textViewCopyRight.setVisibility(View.GONE);
                            } else {
                                layoutSpace.setVisibility(View.VISIBLE);
                                layoutSpaceTop.setVisibility(View.VISIBLE);
                                textViewCopyRight.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Looks up, styles and wires the form views. It must run after setContentView, and only the
     * not-logged-in branch of init calls it, so these view fields stay null on the logged-in path.
     */
    private void initView() {
        layoutError = (RelativeLayout) findViewById(R.id.layoutError);
        layoutError.setVisibility(View.GONE);
        layoutButtonLoginShop = (BgLoginCustomView) findViewById(R.id.buttonLoginShop);
        layoutButtonLoginShop.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClick() {
                onClickLogin();
            }
        });
        editTextAccount = (EditText) findViewById(R.id.editTextAccount);
        editTextPass = (EditText) findViewById(R.id.editTextPass);
        // Both fields share one key listener, so Enter in either field runs the full validation in
        // onClickLogin.
        editTextAccount.setOnKeyListener(onKeyListner);
        editTextPass.setOnKeyListener(onKeyListner);
        editTextAccount.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        editTextPass.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        layoutSpace = (LinearLayout) findViewById(R.id.space);
        layoutSpaceTop = (LinearLayout) findViewById(R.id.spaceTop);
        layoutLogin = (LinearLayout) findViewById(R.id.layoutLogin);
        // The form starts with login visible and loading and error hidden, the same state that
        // onLoginError restores.
        layoutLogin.setVisibility(View.VISIBLE);
        layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.GONE);
        textViewCopyRight = (TextView) findViewById(R.id.textCopyRight);
        register = (TextView) findViewById(R.id.textRegister);
        btnRegister = (LinearLayout) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToRegister();
            }
        });
        forgotPass = (TextView) findViewById(R.id.textForgotPass);
        btnForgotPass = (LinearLayout) findViewById(R.id.btnForgotPass);
        btnForgotPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToForgotPass();
            }
        });

        textAppName = (TextView) findViewById(R.id.textAppName);
        textSlogan = (TextView) findViewById(R.id.textSlogan);
        textButtonLogin = (TextView) findViewById(R.id.textButtonLogin);

        textViewCopyRight.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        textAppName.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        textSlogan.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        textButtonLogin.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Semibold_0.ttf"));
        register.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));
        forgotPass.setTypeface(FontTypeface.getTypecace(this,
                "Proxima Nova Lg - Regular_0.ttf"));

        // Each link text is underlined across its full length so the register and forgot-password
        // rows read as links.
        SpannableString content = new SpannableString("Đăng ký tài khoản mới");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        register.setText(content);

        SpannableString forgotPassContent = new SpannableString("Quên mật khẩu");
        forgotPassContent.setSpan(new UnderlineSpan(), 0,
                forgotPassContent.length(), 0);
        forgotPass.setText(forgotPassContent);

        // "Ship" (indices 0 to 3) stays normal and "G" (index 4) is bold and 1.1 times larger;
        // span ends are exclusive.
        SpannableString appName = new SpannableString("ShipG");
        appName.setSpan(new StyleSpan(Typeface.NORMAL), 0, 4, 0);
        appName.setSpan(new StyleSpan(Typeface.BOLD), 4, 5, 0);
        appName.setSpan(new RelativeSizeSpan(1.1f), 4, 5, 0);
        textAppName.setText(appName);
    }

    public void initGoogle() {
        // Each exit of the chain that starts here calls closeProgressDialog before checkVersion
        // opens its own dialog.
        showProgressDialog("Đang tải dữ liệu...");
        // Check device for Play Services APK. If check succeeds, proceed with
        // GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            registerInBackground();
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
            closeProgressDialog();
            // Without Play Services the GCM step is skipped, and startup goes straight to the
            // version check.
            checkVersion();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Otherwise it shows Google's resolution
     * dialog when the error is user-recoverable, or finishes the activity when it is not, and it
     * returns false in both cases.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        AsyncTask<String, String, String> asyn = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // register blocks on network I/O, so it runs in doInBackground; on
                    // IOException, regid keeps whatever value it already had, which may be null.
                    regid = gcm.register(SENDER_ID);

                    Log.e(TAG, "got regId");

                    // The id is persisted on the background thread before onPostExecute decides
                    // whether to send it to the backend.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    Log.e(TAG, "IOException " + ex.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread: a non-empty id is sent to the backend,
                // and otherwise the version check runs directly.
                if ((regid != null && !regid.isEmpty())) {
                    sendRegistrationIdToBackend();
                } else {
                    closeProgressDialog();
                    checkVersion();
                }
            }

        };
        asyn.execute();
    }

    private void sendRegistrationIdToBackend() {
        SendDeviceIdRequest sendDeviceIdRequest = new SendDeviceIdRequest();
        // The request carries ConfigUtility.deviceId, the fixed value "1" and the GCM id.
        sendDeviceIdRequest.setRequsetParams( ConfigUtility.deviceId, "1",  regid);
        ApiController.doPostRequestRarams(this, sendDeviceIdRequest, new ResponseListener() {

            // Both callbacks do the same thing, so the outcome of the upload never blocks startup.
            @Override
            public void processResponse(int error, String content) {
                closeProgressDialog();
                checkVersion();
            }

            @Override
            public void processResponse(String response) {
                closeProgressDialog();
                checkVersion();
            }
        });
    }


    private void storeRegistrationId(Context context, String regId) {
        // The id is saved through shipSSharePreference; the log line only records
        // ConfigUtility.version.
        shipSSharePreference.putDooRegistrationId(regId);
        Log.e(TAG, "Saving regId on app version "  + ConfigUtility.version);
    }


    private void onClickLogin() {
        // The username is trimmed but the password is not, so spaces count toward the password's
        // length and are sent as typed.
        String username = editTextAccount.getEditableText().toString().trim();
        String password = editTextPass.getEditableText().toString();
        // Checks run in order and stop at the first failure: empty username, empty password, then
        // a password shorter than 6 characters. Example: "abc12" (5 characters) passes the empty
        // check and fails the length check. Each failure shows an alert and opens the keyboard on
        // the field at fault.
        if (username.length() == 0) {
            DialogUtility.showDialogAlert(LoginActivity.this, "",
                    getResources().getString(R.string.text_empty_account),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextAccount);
        } else if (password.length() == 0) {
            DialogUtility.showDialogAlert(LoginActivity.this, "",
                    getResources().getString(R.string.text_empty_password),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPass);
        } else if (password.length() < 6) {
            DialogUtility.showDialogAlert(LoginActivity.this, "",
                    getResources().getString(R.string.text_invalid_password),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPass);
        } else {
            // Both fields drop the keyboard before the progress dialog covers the form.
            hideKeyBoard(editTextAccount);
            hideKeyBoard(editTextPass);
            doAuthen(username, password);
        }
    }

    // Submits the login form when Enter is released in either field
    private View.OnKeyListener onKeyListner = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_UP is handled, so one Enter press runs onClickLogin once instead of on
            // both the down and up events.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (v instanceof EditText) {
                            hideKeyBoard((EditText) v);
                            onClickLogin();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still gets its default
            // key handling.
            return false;
        }
    };

    /**
     * Puts the form back into its input state (login visible, loading and error hidden) and shows
     * the text as a short toast.
     */
    public void onLoginError(String text) {
        layoutLogin.clearAnimation();
        layoutLogin.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void doAuthen(final String username, final String password) {
        showProgressDialog("Đang xác thực...");
        // The token fetch runs off the main thread in doInBackground, and onPostExecute handles
        // the result on the main thread.
        AsyncTask<String, String, Token> asyn = new AsyncTask<String, String, Token>() {

            @Override
            protected Token doInBackground(String... params) {
                OAuth2Client client = new OAuth2Client(username, password,
                        "YOUR_OAUTH_CLIENT_ID", "https://id.auth-service.example/");
                return client.getAccessToken();
            }

            @Override
            protected void onPostExecute(final Token result) {
                super.onPostExecute(result);
                if (result != null) {
                    // A token is accepted only if its roles include "Transporters" or
                    // "Administrators"; any other set of roles shows the invalid-account toast and
                    // stores nothing.
                    if (!result.getRoles().contains("Transporters")
                            && !result.getRoles().contains("Administrators")) {
                        Toast.makeText(LoginActivity.this, "Tài khoản không hợp lệ!", Toast.LENGTH_SHORT).show();
                        closeProgressDialog();
                    } else {
                        // The token is saved as Gson JSON together with the username and phone
                        // fields, and the login status is written last, so the next launch takes
                        // the logged-in branch of init.
                        ShipSSharePreference sharePreference = ShipSSharePreference.getInstance(LoginActivity.this);
                        Gson gson = new Gson();
                        String jsonToken = gson.toJson(result, Token.class);
                        sharePreference.putStringValue("SHIPG_ACCESS_TOKEN", jsonToken);
                        sharePreference.putStringValue("SHIPS_USERNAME", result.getUserName());
                        sharePreference.putStringValue("SHIPS_PHONE_NUMBER_FROM", result.getPhoneNumber());
                        sharePreference.putStringValue("SHIPS_PHONE_CODE", result.getPhoneCode());
                        sharePreference.putLoginStatus(true);
                        // The authentication dialog is not closed here; initGoogle opens its own,
                        // and the rest of the chain closes it.
                        initGoogle();
                    }
                } else {
                    // A null token means authentication failed; the form stays as it is so the
                    // user can try again.
                    Toast.makeText(LoginActivity.this, "Login fail!", Toast.LENGTH_SHORT).show();
                    closeProgressDialog();
                }
            }
        };
        asyn.execute();
    }


    public void goToMain() {
        // The isFinishing guard stops a second call from starting MainActivity again once finish
        // has already run.
        if (!isFinishing()) {
            // The login screen is finished first, so Back from MainActivity does not return here.
            finish();
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    public void goToRegister() {
        if (!isFinishing()) {
            finish();
            Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * Unlike goToRegister, this does not finish, so the back button on ForgotPassActivity returns
     * to this form.
     */
    public void goToForgotPass() {
        if (!isFinishing()) {
            Intent intent = new Intent(getBaseContext(), ForgotPassActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    public void checkVersion() {
        showProgressDialog("Đang kiểm tra phiên bản...");
        ApiController.checkVersionRequest(this, new ResponseListener() {

            @Override
            public void processResponse(String response) {
                try {
                    Gson gson = new Gson();
                    VersionModel versionModel = gson.fromJson(response, VersionModel.class);
                    // The server sends the minimum version as a string; a null model, a missing
                    // field or a non-numeric value throws, and the catch then continues to
                    // MainActivity.
                    int versionAllow = Integer.parseInt(versionModel.getMinimumAllowedVersion());

                    // Example: a minimum of 12 with androidVersionCode 12 or higher opens
                    // MainActivity; a minimum of 13 with code 12 shows the update dialog.
                    if (versionAllow <= ConfigUtility.androidVersionCode) {
                        goToMain();

                    } else {
                        DialogUtility.showDialogPick(LoginActivity.this, "",
                                "Phiên bản ứng dụng không phù hợp. Vui lòng nâng cấp phiên bản để sử dụng ứng dụng!",
                                "Thoát", "Cập nhật", new ConfirmListener() {

                                    @Override
                                    public void doAccept() {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.example.courierapp"));
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void doCancel() {
                                        finish();
                                    }
                                });
                    }
                    closeProgressDialog();
                } catch (Exception e) {
                    goToMain();
                    closeProgressDialog();
                }
            }

            @Override
            public void processResponse(int error, String content) {
                closeProgressDialog();
                goToMain();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onKeyBack() {
        finish();
    }
}
