/*
 * Handles push broadcasts. It ignores any intent that is not the receive action or carries no
 * extras, builds an Inbox from the extras, and posts a notification whose tap opens MainActivity
 * with that Inbox. On Android O and later a notification needs a channel, so the channel is
 * created on first use before the builder is made.
 */
package com.dalvenix.shipg.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dalvenix.shipg.R;
import com.dalvenix.shipg.model.Inbox;
import com.dalvenix.shipg.view.activity.MainActivity;

/**
 * Turns a received push (extras action, orderId, message) into a notification that opens
 * MainActivity with the Inbox as the "push_message" extra.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "shipg";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) || extras == null) {
            return;
        }
        // orderId may come as a string or an int; anything else gives 0.
        int orderId = 0;
        try {
            // String.valueOf turns a missing key into "null", which fails to parse and leaves 0. "
            // 42 " trims to 42.
            orderId = Integer.parseInt(String.valueOf(extras.get("orderId")).trim());
        } catch (NumberFormatException e) {
            // not a number
        }
        String message = extras.getString("message");
        Inbox inbox = new Inbox(extras.getString("action"), orderId, message);

        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("push_message", inbox);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP makes an
        // existing MainActivity the top of its task, closing the activities above it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current time, truncated to an int, serves as both the request code and the
        // notification id. Each push therefore gets its own PendingIntent and notification instead
        // of replacing the last, though two in the same millisecond would share one.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creation runs only while the channel is missing, so later pushes reuse it.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "ShipG", NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("ShipG")
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(requestCode, builder.build());
    }
}
