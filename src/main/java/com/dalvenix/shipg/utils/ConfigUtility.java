/*
 * Fills static fields from an Activity with the device id, the app's version name and code, and
 * the screen width in pixels. They hold null or 0 until getConfig runs, and each call overwrites
 * them.
 */
package com.dalvenix.shipg.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

public class ConfigUtility {
    public static String deviceId;
    public static String version;
    public static int androidVersionCode;
    public static int scrWidth;

    public static void getConfig(Activity activity) {
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
            // versionCode is the int form of the version; newer APIs offer getLongVersionCode
            // instead.
            androidVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup the version fields keep their previous values, but the screen
            // width below is still set.
            Log.e("ConfigUtility", "getConfig", e);
        }
        scrWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }
}
