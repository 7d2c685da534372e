/*
 * Tests a transporter's inbox. accounts creates tx and a shop and keeps both tokens. approvedOrder
 * has the shop post an order, tx enrol in it and the shop approve it, and the tests count on each
 * call adding one inbox entry. The tests open the inbox through the menu helper and check paging
 * and pull to refresh. They also check swipe to delete against the server, and that tapping an
 * entry starts the detail screen for its order.
 */
package com.dalvenix.shipg;

import static com.dalvenix.shipg.OrdersTabsTest.menu;
import static com.dalvenix.shipg.OrdersTabsTest.pull;
import static com.dalvenix.shipg.OrdersTabsTest.rows;
import static com.dalvenix.shipg.OrdersTabsTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenix.shipg.model.Notification;
import com.dalvenix.shipg.view.activity.DetailOrderActivity;
import com.dalvenix.shipg.view.activity.MainActivity;

import org.junit.Test;

/** The inbox. */
public class InboxTest extends AppTest {
    String shop, tx;

    @Test
    public void listsPagesAndLoadsMoreAfterAReload() {
        accounts();
        // Ten approvals fill the first page, newest first, so row 0 names order #10.
        for (int i = 0; i < 10; i++) {
            approvedOrder();
        }
        MainActivity main = signIn("tx", "123456");
        menu(main, 3);
        ListView list = main.listInboxFragment.swipeListView;
        until(() -> rows(list) == 10);
        assertTrue(texts(list.getChildAt(0)).contains("Đơn hàng #10 đã được duyệt"));
        // Only the suffix of the time text is checked, since the elapsed value varies.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txtTime)).getText().toString().endsWith(" trước"));
        for (int i = 0; i < 20; i++) {
            approvedOrder();
        }
        // After 20 more approvals the reload is expected to show 20 rows headed by #30. One scroll
        // then loads the rest, putting #1, the oldest, at position 29.
        pull(list);
        assertEquals(20, rows(list));
        assertTrue(texts(list.getChildAt(0)).contains("Đơn hàng #30 đã được duyệt"));
        scrollDown(list);
        until(() -> rows(list) == 30);
        assertEquals("the next page after the reload", "Đơn hàng #1 đã được duyệt",
                ((Notification) list.getItemAtPosition(29)).getAlertMessage());
    }

    @Test
    public void swipeDeletesARowAndAnApproveRowOpensItsOrder() {
        accounts();
        MainActivity main = signIn("tx", "123456");
        menu(main, 3);
        View inbox = main.listInboxFragment.getView();
        until(() -> texts(inbox).contains("Hộp inbox rỗng!"));
        // newer is created last, so it is row 0 after the refresh and is the row the swipe
        // deletes.
        int older = approvedOrder(), newer = approvedOrder();
        inbox.findViewById(R.id.refreshButton).performClick();
        ListView list = main.listInboxFragment.swipeListView;
        until(() -> list.isShown() && rows(list) == 2);

        View row = list.getChildAt(0);
        // The swipe runs along the row's vertical centre, leftwards from x 300 to 100 over two
        // moves. It must leave the front view shifted left so deleteLayout can be tapped.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        assertTrue(row.findViewById(R.id.front).getTranslationX() < 0);
        row.findViewById(R.id.deleteLayout).performClick();
        until(() -> rows(list) == 1);
        String left = server.call("GET", "/api/notifications?page=1&size=10", null, tx);
        // The trailing space keeps, for example, "#1 " from matching "#10 ".
        assertTrue(left.contains("#" + older + " ") && !left.contains("#" + newer + " "));

        list.getChildAt(0).findViewById(R.id.front).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailOrderActivity.class.getName(), detail.getComponent().getClassName());
        // The extra must carry the id of the remaining order, older.
        assertEquals(older, detail.getIntExtra("ORDERID", 0));
    }

    private void accounts() {
        register("tx", "tx@example.com");
        shop = shop();
        tx = server.login("tx", "123456");
    }

    /** The shop approves the transporter's enrolment, which writes an APPROVE notification. */
    private int approvedOrder() {
        int id = order(shop, 1, "Hà Nội", "Tokyo", "");
        server.call("POST", "/api/transporter/orders/" + id + "/enroll", "", tx);
        shopSets(shop, id, "approved");
        return id;
    }
}
