/*
 * Small screen helpers: map a vehicle id to its icon, hand a number to the dialer or messaging
 * app, and turn elapsed seconds into a short Vietnamese age.
 */
package com.dalvenix.shipg.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalvenix.shipg.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Utils {
    public static DateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy");

    public static int getVehicleResource(int vehicleId) {
        // Ids 1 and 2 have their own icons; any other id, 0 and negatives included, gets the car
        // icon.
        switch (vehicleId) {
            case 1:
                return R.drawable.icon_plane;
            case 2:
                return R.drawable.icon_ship;
            default:
                return R.drawable.icon_car;
        }
    }

    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendSMS(Activity activity, String body, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    /**
     * Elapsed seconds as Vietnamese text, e.g. 90 gives "1 phút"; the caller appends " trước".
     */
    public static String getTimeFromTimeStamp(long seconds) {
        // Each unit truncates by integer division: 3599 gives "59 phút" and 86400 gives "1 ngày";
        // a negative value stays in the seconds branch.
        if (seconds < 60) {
            return seconds + " giây";
        } else if (seconds < 3600) {
            return seconds / 60 + " phút";
        } else if (seconds < 86400) {
            return seconds / 3600 + " giờ";
        }
        return seconds / 86400 + " ngày";
    }
}
