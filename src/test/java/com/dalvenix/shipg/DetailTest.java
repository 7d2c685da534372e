/*
 * Drives the order detail screen against the app's server. Each test posts orders over HTTP as the
 * shop and signs in as the driver. It then opens the detail screen from a home list row or from a
 * push intent and checks its texts, the intents it starts and the result it returns. Opening goes
 * through open, which taps a row and follows the activity the main screen started. Returning goes
 * through backToMain, which hands the detail's result code and intent back to the main screen so
 * the tab lists can be checked again.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvenix.shipg.model.Inbox;
import com.dalvenix.shipg.view.activity.DetailOrderActivity;
import com.dalvenix.shipg.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The order detail screen, opened from the home tabs and from a push. */
@Config(qualifiers = "w360dp-h2000dp")
public class DetailTest extends AppTest {
    /**
     * Shared order form. shippingCost 50000 is expected to show as "50,000 VNĐ", price 120.5 as
     * "120.5", and vehicleId 2 as the ship icon. Each test appends either a details list or a
     * single link.
     */
    static final String FORM = "departureDate=05/01/2027&fromLocationId=1&fromLocation=Hanoi&toLocationId=9"
            + "&toLocation=Tokyo&payload=1&vehicleId=2&shippingCost=50000&prepaid=0&ownerPhoneNumber=0912345678"
            + "&ownerFacebook=&remark=Fragile&price=120.5&currency=USD";

    MainActivity main;

    @Test
    public void showsOrderFromAllTabDialsTextsAndAcceptMovesItToWaiting() {
        String shop = shopAndDriver();
        // Each details item is url|price|quantity|colour|size, and items are joined by ";". The
        // first item shows as "120 × 2" and "Red   M". The second has empty colour and size, so it
        // shows only "80 × 1" with no extra line.
        server.call("POST", "/api/orders", FORM + "&details="
                + enc("http://a.example/1|120|2|Red|M;http://a.example/2|80|1||"), shop);
        main = signIn("driver", "123456");
        // One order gives two rows, the region group header and the order itself, which is why
        // open taps index 1.
        until(() -> rows(R.id.lvExp) == 2);
        DetailOrderActivity detail = open(R.id.lvExp, 1);
        assertEquals(List.of("Từ Hanoi", "tới Tokyo", "05/01/2027", "Phí vận chuyển: ", "50,000 VNĐ",
                "Giá hàng: ", "120.5", "Tiền tệ: ", "USD", "Link(s)", "http://a.example/1", "120 × 2", "Red   M",
                "http://a.example/2", "80 × 1", "Liên hệ: ", "0912345678", "Gọi điện", "Nhắn tin", "Ghi chú",
                "Fragile", "Nhận mua hộ"), texts(detail.findViewById(R.id.layoutInfo)));
        ImageView vehicle = detail.findViewById(R.id.imageFromTo);
        assertEquals(R.drawable.icon_ship, shadowOf(vehicle.getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.btnPhone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0912345678", dial.getAction() + " " + dial.getData());
        detail.findViewById(R.id.btnSMS).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:0912345678", sms.getAction() + " " + sms.getData());

        // The All-tab order is accepted here. Once the result reaches the main screen, Waiting
        // holds one row and All counts zero because its list is hidden.
        detail.findViewById(R.id.btnAccept).performClick();
        until(detail::isFinishing);
        assertEquals("Thao tác thành công!", ShadowToast.getTextOfLatestToast());
        backToMain(detail);
        until(() -> rows(R.id.lsComposer) == 1 && rows(R.id.lvExp) == 0);
    }

    @Test
    public void showsSingleLinkFromWaitingTabAndAbortReturnsItToAll() {
        String shop = shopAndDriver();
        // A single link instead of details makes the heading "Link" rather than "Link(s)".
        server.call("POST", "/api/orders", FORM + "&link=" + enc("http://b.example/x"), shop);
        // Order 1, the only one posted, is enrolled before sign-in so it sits in the driver's
        // Waiting tab, which the indicator tap below selects.
        server.call("POST", "/api/transporter/orders/1/enroll", "", server.login("driver", "123456"));
        main = signIn("driver", "123456");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        until(() -> rows(R.id.lsComposer) == 1);
        DetailOrderActivity detail = open(R.id.lsComposer, 0);
        List<String> shown = texts(detail.findViewById(R.id.layoutInfo));
        // Indices 0 to 8 are the same nine route, cost and price texts as in the first test, so
        // the link block starts at 9.
        assertEquals(List.of("Link", "http://b.example/x", "Liên hệ: "), shown.subList(9, 12));
        assertEquals("Hủy mua hộ", shown.get(shown.size() - 1));

        // From Waiting, the same button carries the last text checked above and hands the order
        // back. All then shows the group plus the order, which makes two rows.
        detail.findViewById(R.id.btnAccept).performClick();
        until(detail::isFinishing);
        backToMain(detail);
        until(() -> rows(R.id.lsComposer) == 0 && rows(R.id.lvExp) == 2);
    }

    @Test
    public void unknownOrderFromPushShowsServerMessageAndRetryReloads() throws Exception {
        String shop = shopAndDriver();
        main = signIn("driver", "123456");
        // The push carries an APPROVE inbox entry for order 1, which does not exist yet.
        // MainActivity is expected to finish at once and start the detail screen.
        Intent push = new Intent(main, MainActivity.class).putExtra("push_message", new Inbox("APPROVE", 1, "Duyệt"));
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertTrue(main.isFinishing());
        DetailOrderActivity detail = follow(main, DetailOrderActivity.class);
        until(() -> detail.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Không tìm thấy đơn hàng!", "Thử lại"), texts(detail.findViewById(R.id.layoutError)));
        String url = server.url();
        // A 502 and a 200 page from htmlPages must both give the same generic error text, unlike
        // the not-found text of a missing order.
        for (int status : new int[] {502, 200}) {
            htmlPages(status);
            detail.findViewById(R.id.refreshButton).performClick();
            until(() -> texts(detail.findViewById(R.id.layoutError)).contains("Có lỗi xảy ra! Vui lòng thử lại"));
        }

        // Restoring the saved URL and posting the first order makes order 1 exist, so the next
        // retry loads it. Opened from a push, the screen shows no accept text.
        System.setProperty("shipg.server", url);
        server.call("POST", "/api/orders", FORM, shop);
        detail.findViewById(R.id.refreshButton).performClick();
        until(() -> detail.findViewById(R.id.layoutInfo).getVisibility() == View.VISIBLE);
        assertFalse(texts(detail.findViewById(R.id.layoutInfo)).contains("Nhận mua hộ"));
        assertEquals(View.GONE, detail.findViewById(R.id.layoutError).getVisibility());

        detail.findViewById(R.id.btnBack).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rows (groups and orders) shown by the list with this id in the home tabs. */
    private int rows(int listId) {
        ViewGroup list = main.findViewById(listId);
        // A hidden parent means the tab is showing something other than its list, so stale
        // children count as zero. getChildCount counts only laid-out rows, and the tall screen in
        // @Config keeps them from being cut off.
        return ((View) list.getParent()).getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }

    /** Taps row i of the list and opens the detail screen it starts, loaded. */
    private DetailOrderActivity open(int listId, int i) {
        ((ViewGroup) main.findViewById(listId)).getChildAt(i).performClick();
        // follow reads what main started. Waiting for layoutInfo makes the returned screen already
        // loaded.
        DetailOrderActivity detail = follow(main, DetailOrderActivity.class);
        until(() -> detail.findViewById(R.id.layoutInfo).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Hands the detail screen's result to MainActivity, as the system does after Back. */
    private void backToMain(Activity detail) {
        Intent request = new Intent(main, DetailOrderActivity.class);
        // The request intent names DetailOrderActivity so the shadow can match it to the main
        // screen's startActivityForResult call.
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }
}
