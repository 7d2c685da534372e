/*
 * Tests of push handling. A broadcast with the push service's receive action is sent to the app,
 * the single notification it posts is checked, and the notification's content intent is used to
 * build a new MainActivity, as a tap would. push asserts that exactly one notification exists, so
 * each test sends one push. An APPROVE push leads to the order's detail screen; the other action
 * checked here keeps the home screen.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalvenix.shipg.view.activity.DetailOrderActivity;
import com.dalvenix.shipg.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushTest extends AppTest {

    /** Sends a push to the app as the push service does; returns the notification it posted. */
    private static Notification push(String action, int orderId) {
        Context app = RuntimeEnvironment.getApplication();
        // The order id travels as a string extra, and the message becomes the notification's text.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("action", action)
                .putExtra("orderId", String.valueOf(orderId)).putExtra("message", "Đơn hàng " + orderId));
        until(() -> true);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification may exist, so a second push in the same test would fail here.
        assertEquals(1, posted.size());
        assertEquals("Đơn hàng " + orderId, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return posted.get(0);
    }

    /** Taps the notification. */
    private static MainActivity open(Notification notification) {
        // The saved intent is the one the notification's PendingIntent would start, so building
        // MainActivity from it acts like tapping the notification.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent())
                .setup().get();
    }

    @Test
    public void approvePushOpensThatOrdersDetail() {
        register("tai", "tai@example.com");
        String shop = shop();
        int id = order(shop, 1, "Hà Nội", "Tokyo", "Giày size 42");
        server.call("POST", "/api/transporter/orders/" + id + "/enroll", "", server.login("tai", "123456"));
        shopSets(shop, id, "approved");
        signIn("tai", "123456");

        MainActivity main = open(push("APPROVE", id));
        // For APPROVE the main screen finishes at once and starts the detail screen for that order
        // id.
        assertTrue(main.isFinishing());
        DetailOrderActivity detail = follow(main, DetailOrderActivity.class);
        assertEquals(id, detail.getIntent().getIntExtra("ORDERID", -1));
        // The detail screen loads the order and shows its origin, destination, phone number and
        // remark.
        until(() -> texts(detail.getWindow().getDecorView()).containsAll(
                List.of("Từ Hà Nội", "tới Tokyo", "0912345678", "Giày size 42")));
    }

    @Test
    public void otherPushOpensTheHomeScreen() {
        register("tai", "tai@example.com");
        signIn("tai", "123456");
        // Order 7 is never created; a NEW_ORDER push starts nothing else and leaves the home tabs
        // showing.
        MainActivity main = open(push("NEW_ORDER", 7));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        until(() -> texts(main.findViewById(R.id.content_frame_main)).contains("TẤT CẢ"));
    }
}
