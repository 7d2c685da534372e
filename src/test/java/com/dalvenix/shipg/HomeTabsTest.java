/*
 * Exercises the driver's two home tabs. All groups open orders by origin region, each group with a
 * count and a load-more button. Waiting lists the orders the driver has enrolled in. Orders are
 * created and enrolled over the API before sign-in, then the tests read the tab views. all and
 * waiting return each tab fragment's root, and views collects shown views by id in layout order.
 * allRows and waitingTo reduce those to region names, counts, destinations and buttons, and
 * clicks, key events and synthetic touches drive accept, cancel, search, pull and retry.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenix.shipg.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home tabs "TẤT CẢ" (orders by region) and "CHỜ" (the driver's pending orders). */
@Config(qualifiers = "w360dp-h6000dp")
public class HomeTabsTest extends AppTest {
    /**
     * Texts the tabs show when empty or when the server cannot be reached. Each one sits beside a
     * "Thử lại" retry button.
     */
    static final String EMPTY_ALL = "Hiện chưa có yêu cầu mua hộ nào, chúng tôi sẽ báo cho bạn biết khi có đơn yêu cầu mới!";
    static final String EMPTY_WAITING = "Bạn chưa nhận mua hộ đơn hàng nào, hãy vào tab Tất cả và chọn mua hộ một đơn hàng nào phù hợp với bạn";
    static final String NET_ERROR = "Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!";

    MainActivity main;

    @Test
    public void allListsByRegionLoadsMoreAndAcceptMovesToWaiting() {
        String shop = shopAndDriver();
        // Seven Hà Nội orders exceed the five a group first shows, so "Xem thêm" appears, and the
        // rows run newest first from Tokyo 7 down to Tokyo 3.
        for (int i = 1; i <= 7; i++) {
            order(shop, 1, "Hà Nội", "Tokyo " + i, "");
        }
        order(shop, 2, "Đà Nẵng", "Seoul", "");
        main = signIn("driver", "123456");
        until(() -> allRows().contains("tới Seoul"));
        assertEquals(List.of("Hà Nội", "(7)", "tới Tokyo 7", "tới Tokyo 6", "tới Tokyo 5", "tới Tokyo 4", "tới Tokyo 3",
                "Xem thêm", "Đà Nẵng", "(1)", "tới Seoul"), allRows());
        assertEquals(List.of(EMPTY_WAITING, "Thử lại"), texts(waiting()));

        // Load more adds Tokyo 2 and 1. With all seven shown the button goes, so the rows are: 0
        // region, 1 count, 2 to 8 Tokyo 7 down to 1, and 9 Đà Nẵng.
        views(all(), R.id.buttonLoadMore).get(0).performClick();
        until(() -> allRows().contains("tới Tokyo 1"));
        assertEquals(List.of("tới Tokyo 3", "tới Tokyo 2", "tới Tokyo 1", "Đà Nẵng"), allRows().subList(6, 10));

        // Index 1 is the second row of the first group. After accept the group shows the first
        // five of six, so "Xem thêm" returns and Tokyo 2 is fifth.
        views(all(), R.id.btnAccept).get(1).performClick();   // Tokyo 6
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && waitingTo().size() == 1
                && allRows().contains("(6)"));
        assertEquals(List.of("Hà Nội", "(6)", "tới Tokyo 7", "tới Tokyo 5", "tới Tokyo 4", "tới Tokyo 3", "tới Tokyo 2",
                "Xem thêm", "Đà Nẵng", "(1)", "tới Seoul"), allRows());
        assertEquals(List.of("Tokyo 6"), waitingTo());
    }

    @Test
    public void waitingPagesAndCancelReturnsOrderToAll() {
        String shop = shopAndDriver();
        String driver = server.login("driver", "123456");
        // Twelve enrolled orders. Waiting must show all twelve, newest first, and All must show
        // its empty text since every order is taken.
        for (int i = 1; i <= 12; i++) {
            int id = order(shop, 1, "Hà Nội", "Osaka " + i, "");
            server.call("POST", "/api/transporter/orders/" + id + "/enroll", "", driver);
        }
        main = signIn("driver", "123456");
        tab(1);
        until(() -> waitingTo().size() == 12);
        assertEquals("Osaka 12", waitingTo().get(0));
        assertEquals("Osaka 1", waitingTo().get(11));
        assertEquals(List.of(EMPTY_ALL, "Thử lại"), texts(all()));

        views(waiting(), R.id.layoutPhone).get(0).performClick();
        assertEquals("tel:0912345678", shadowOf(main).getNextStartedActivity().getData().toString());
        // Cancelling Osaka 12 puts it back in All and leaves 11 in Waiting, with a dialog carrying
        // the result text.
        views(waiting(), R.id.btnCancel).get(0).performClick();   // Osaka 12
        until(() -> allRows().contains("tới Osaka 12") && waitingTo().size() == 11);
        assertEquals("Bạn đã hủy nhận mua hộ đơn hàng thành công!", dialogText());
        assertFalse(waitingTo().contains("Osaka 12"));
    }

    @Test
    public void searchFiltersBothTabsAndTheirLaterPages() {
        String shop = shopAndDriver();
        String driver = server.login("driver", "123456");
        for (int i = 1; i <= 14; i++) {
            // i % 4 == 0 sends orders 4, 8 and 12 to Paris, so 11 of the 14 enrolled orders go to
            // Tokyo. Three more unenrolled orders land in All, two of them for Tokyo.
            int id = order(shop, 1, "Hà Nội", i % 4 == 0 ? "Paris" : "Tokyo", "");
            server.call("POST", "/api/transporter/orders/" + id + "/enroll", "", driver);
        }
        order(shop, 1, "Hà Nội", "Tokyo", "");
        order(shop, 2, "Đà Nẵng", "Paris", "");
        order(shop, 2, "Đà Nẵng", "Tokyo", "");
        main = signIn("driver", "123456");
        until(() -> waitingTo().size() == 14 && allRows().contains("Đà Nẵng"));

        main.findViewById(R.id.buttonHeaderSearch).performClick();
        EditText search = main.findViewById(R.id.editTextSearch);
        // Padding and lower case check that the query still matches "Tokyo". The Enter key down
        // and up events submit it.
        search.setText(" tokyo ");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        until(() -> waitingTo().size() == 11 && !allRows().contains("tới Paris"));
        assertEquals(Collections.nCopies(11, "Tokyo"), waitingTo());
        // Each region keeps a count of 1 and only its Tokyo order, and the Đà Nẵng Paris order is
        // gone.
        assertEquals(List.of("Hà Nội", "(1)", "tới Tokyo", "Đà Nẵng", "(1)", "tới Tokyo"), allRows());
    }

    @Test
    public void serverErrorShowsErrorPanelAndRetryReloads() throws Exception {
        order(shopAndDriver(), 1, "Hà Nội", "Tokyo", "");
        main = signIn("driver", "123456");
        until(() -> allRows().contains("tới Tokyo"));
        String url = server.url();
        // Binding port 0 takes a free port, and closing it at the end of the try leaves nothing
        // listening there. Requests then fail to connect, and both tabs are expected to show
        // NET_ERROR.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("shipg.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        pull(all());
        pull(waiting());
        until(() -> texts(all()).contains(NET_ERROR) && texts(waiting()).contains(NET_ERROR));
        assertEquals(List.of(NET_ERROR, "Thử lại"), texts(all()));
        // After htmlPages(200) the retries are expected to show the empty texts, not NET_ERROR.
        htmlPages(200);
        all().findViewById(R.id.refreshButton).performClick();
        waiting().findViewById(R.id.refreshButton).performClick();
        until(() -> texts(all()).contains(EMPTY_ALL) && texts(waiting()).contains(EMPTY_WAITING));

        // With the saved URL back, the retries load real data again.
        System.setProperty("shipg.server", url);
        all().findViewById(R.id.refreshButton).performClick();
        waiting().findViewById(R.id.refreshButton).performClick();
        until(() -> texts(all()).contains("tới Tokyo") && texts(waiting()).contains(EMPTY_WAITING));
        assertFalse(texts(all()).contains(NET_ERROR));
    }

    private View all() {
        return main.homeFragmentNew.shipListAllBillingFragment.getView();
    }

    private View waiting() {
        return main.homeFragmentNew.shipListWaitingBillingFragment.getView();
    }

    private void tab(int i) {
        // The tab strip is the first child of the indicator; child i is the tab at position i, and
        // the tests use 1 for Waiting.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(i).performClick();
    }

    /** The destinations shown on the Waiting rows. */
    private List<String> waitingTo() {
        List<String> out = new ArrayList<>();
        for (View v : views(waiting(), R.id.textToAddress)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The All tab's region names, totals, destinations and load more buttons. */
    private List<String> allRows() {
        List<String> out = new ArrayList<>();
        for (String t : texts(all())) {
            // Drops texts starting with a digit, origin lines starting with "Từ " and the accept
            // button text. A count such as "(7)" starts with a bracket, so it stays.
            if (!t.matches("\\d.*|Từ .*|Nhận mua hộ")) out.add(t);
        }
        return out;
    }

    private static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A pull down on the tab's SwipeRefreshLayout. */
    private static void pull(View tab) {
        View swipe = tab.findViewById(R.id.swipeContainer);
        // All three events share the down time t, and the drag runs from y 10 to y 900 on the
        // SwipeRefreshLayout.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** The shown views with the id under root, in layout order. */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden panels and gone
        // buttons never count.
        if (root.getVisibility() != View.VISIBLE) return out;
        // The root is added before its children, which gives depth-first layout order.
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
