/*
 * Application subclass that the system creates when the app starts, kept in a static field so
 * other code can reach it without a Context. onCreate replaces that field with the system's
 * instance and starts the DeployGate SDK. The app and activity contexts are plain mutable fields
 * set and read through this instance. The nested interfaces hold shared constants: server endpoint
 * strings, the preferences file name and row text colours.
 */
package com.dalvenix.shipg;

import android.app.Application;
import android.content.Context;

import com.deploygate.sdk.DeployGate;

public class GlobalInfo extends Application {
    public static final String DB_NAME = "SHIPG_DB";
    private static GlobalInfo instance = null;
    Context appContext;
    Context activityContext;

    /**
     * Called before onCreate has run, this builds and stores an instance here, which onCreate then
     * overwrites; after onCreate, every call returns the system's instance.
     */
    public static GlobalInfo getInstance() {
        if (instance == null) {
            instance = new GlobalInfo();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The system's own instance, so getInstance and getAppContext hand out an attached context.
        instance = this;
        DeployGate.install(this);
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Falls back to this Application itself when setAppContext was never called or was passed
     * null, so the result is non-null.
     */
    public Context getAppContext() {
        if (appContext == null) {
            appContext = this;
        }
        return appContext;
    }

    public void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
    }

    /**
     * Returns null until setActivityContext is called; there is no fallback as there is for the
     * app context.
     */
    public Context getActivityContext() {
        return activityContext;
    }

    /**
     * Endpoint strings for the API and identity hosts; the ones ending in "?" expect a query
     * string to be appended by the caller.
     */
    public interface ServerConfig {
        String RESOURCE_SITE = "https://api.delivery.example/";
        String OAUTH_SITE = "https://id.delivery.example/";
        String LOGIN_URL = "https://id.delivery.example/token";
        String SUBCRIPTION_URL = "https://api.delivery.example/api/subscriptions";
        String CHECK_VERSION_URL = "https://api.delivery.example/api/settings/android";
        String GET_PROVINCES_URL = "https://api.delivery.example/api/provinces";
        String PROFILE_URL = "https://id.delivery.example/api/account/profiles";
        String SHIP_GET_LIST_PENDING_URL = RESOURCE_SITE + "api/transporter/orders/pending";
        String SHOP_ORDER_URL = RESOURCE_SITE + "api/orders";
        String SHOP_GET_LIST_ORDERS_URL = RESOURCE_SITE + "api/orders/pending?";
        String SHOP_GET_LIST_STATE_ORDERS_URL = RESOURCE_SITE + "api/orders?";
        String SHOP_GET_LIST_ALL_ORDERS_URL = RESOURCE_SITE + "api/orders?";
        String SHOP_GET_FAVOURITE_URL = RESOURCE_SITE + "api/favorites";
        String SHOP_GET_MONTH_REPORT_URL = RESOURCE_SITE + "api/reports/months";
        String SHOP_GET_DAY_REPORT_URL = RESOURCE_SITE + "api/reports/stats";
        String SHOP_REGISTER_URL = "https://id.delivery.example/api/account/register/transporter";
        String CLIENT_ID = "CLIENT_ID_PLACEHOLDER";
        String CHANGE_PASS_URL = "https://id.delivery.example/api/account/password/change";
        String FORGOT_PASS_URL = "https://id.delivery.example/api/account/password/forgot";
    }

    public interface SharePreference {
        String APP_PREFERENCE = "SHIPG_PREFERENCES";
    }

    /**
     * ARGB colour ints with full alpha; here NORMAL and BOLD hold the same value, unlike
     * NONVIPColor where they differ.
     */
    public interface VIPColor {
        int NORMAL = 0xFFFFA500;
        int BOLD = 0xFFFFA500;
    }

    public interface NONVIPColor {
        int NORMAL = 0xFF777777;
        int BOLD = 0xFF000000;
    }
}
