package com.dalvenix.shipg.view.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.utils.ConfigUtility;
import com.dalvenix.shipg.view.activity.LoginActivity;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the screen with the side menu: loads the config on start, shows a loading dialog, hides
 * the keyboard, logs out and routes Back to onKeyBack().
 */
public abstract class BaseABSActivity extends SlidingFragmentActivity {

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtility.getConfig(this);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Đang tải...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideAllKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Clears the saved login and goes back to the login screen. */
    public void outToLogin() {
        ShipSSharePreference.getInstance(this).logoutUser();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public abstract void onKeyBack();

    @Override
    public void onBackPressed() {
        onKeyBack();
    }
}
