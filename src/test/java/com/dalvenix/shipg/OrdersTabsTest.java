/*
 * Tests of the Orders screen's three tabs (in process, finished, cancelled) against the server the
 * base class runs. Orders are made as a shop, enrolled by the transporter "tx" and moved to a
 * state through server calls. The screen is then driven: tabs are selected through the indicator,
 * lists are paged by scrolling and refreshed by a pull gesture or the refresh button. accounts
 * must run first in each test, because orderIn and the server calls read the shop and tx fields it
 * sets. The package-visible helpers menu, rows, scrollDown, pull and swipe are shared with other
 * test classes.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalvenix.shipg.model.ToolEntity;
import com.dalvenix.shipg.view.activity.DetailOrderActivity;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.main.BillingFragmentNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The Orders tabs (in process, finished, cancelled). */
public class OrdersTabsTest extends AppTest {
    /**
     * Text a tab shows when it has no orders.
     */
    static final String EMPTY = "Không tìm thấy đơn hàng nào!";
    /**
     * Set by accounts: the shop returned by shop() and the login result for tx that server calls
     * send with them.
     */
    String shop, tx;

    @Test
    public void eachTabListsPagesAndSearchesItsOwnOrders() {
        // Index t pairs each tab's server state with a destination and the status label its rows
        // show.
        String[] states = {"approved", "completed", "canceled"}, cities = {"Tokyo", "Seoul", "Paris"};
        String[] labels = {"Đặt mua", "Hoàn thành", "Đã hủy"};
        accounts();
        for (int t = 0; t < 3; t++) {
            // Eleven orders per tab is one more than a 10-row page, so scrolling to the end must
            // bring a second page.
            for (int i = 0; i < 11; i++) {
                // Only the first order has no remark, so a search for "nhanh" matches the other
                // ten.
                orderIn(states[t], cities[t], i == 0 ? "" : "nhanh"); // the oldest one has no remark
            }
        }
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_BILLING);
        for (int t = 0; t < 3; t++) {
            ListView list = list(tab(main, t));
            // The first page holds 10 of the 11 orders.
            until(() -> rows(list) == 10);
            // The first row must show its date, the tab's status label, the destination city and
            // the price.
            assertTrue(texts(list.getChildAt(0)).containsAll(List.of("05/01/2027", labels[t], cities[t], "50,000 VNĐ")));
            scrollDown(list);
            // Scrolling to the last row loads page two, which holds the eleventh order.
            assertEquals(11, rows(list));
        }
        // One search applies to all three tabs, so each reloads with only the ten remarked orders.
        search(main, "nhanh");
        for (int t = 0; t < 3; t++) {
            ListView list = list(tab(main, t));
            // Waits for each tab's reload to end before scrolling, so the count is read from the
            // searched list.
            until(() -> !swipe(list).isRefreshing());
            scrollDown(list);
            // With exactly ten matches, scrollDown stops when the loading footer goes and no
            // eleventh row arrives.
            assertEquals("tab " + t + " pages with the search", 10, rows(list));
        }
    }

    @Test
    public void changingTheStateShowsTheNewStatusAfterTheReload() {
        accounts();
        int id = orderIn("approved", "Tokyo", "");
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_BILLING);
        Fragment process = tab(main, 0);
        until(() -> rows(list(process)) == 1);
        // Tapping a row opens DetailOrderActivity with the order's id in the ORDERID extra.
        list(process).getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailOrderActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("ORDERID", 0));

        // An approved order opens the popup with the Ordered state already checked.
        Dialog popup = changeState(list(process).getChildAt(0));
        assertTrue(((RadioButton) popup.findViewById(R.id.radioOrdered)).isChecked());
        popup.findViewById(R.id.radioBought).performClick();
        popup.findViewById(R.id.btnOk).performClick();
        // After OK the row shows Bought ("Đã mua"), and both a pull and the server's own
        // in-process list agree.
        until(() -> texts(list(process)).contains("Đã mua"));
        pull(list(process));
        assertTrue(texts(list(process)).contains("Đã mua"));
        assertTrue(server.call("GET", "/api/transporter/orders/inprocess?page=1&size=10&search=", null, tx).contains("Đã mua"));

        // The shop completes the order on the server while the app still lists it.
        shopSets(shop, id, "completed");
        popup = changeState(list(process).getChildAt(0));
        popup.findViewById(R.id.radioStored).performClick();
        popup.findViewById(R.id.btnOk).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server refuses the change, and the toast names the order's id.
        assertEquals("Đơn hàng #" + id + " không đang được bạn vận chuyển!", ShadowToast.getTextOfLatestToast());
        // The refused change leaves the row as it was until the next pull, which empties the tab.
        assertTrue(texts(list(process)).contains("Đã mua"));
        pull(list(process));
        assertTrue(texts(process.getView()).contains(EMPTY));
    }

    @Test
    public void theStatePopupComesBackAfterARotation() {
        accounts();
        orderIn("approved", "Tokyo", "");
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_BILLING);
        Fragment process = tab(main, 0);
        until(() -> rows(list(process)) == 1);
        Dialog popup = changeState(list(process).getChildAt(0));
        // recreate destroys and rebuilds the activity, so the popup must come back as a new dialog
        // with the same selection.
        main.recreate();
        until(() -> ShadowDialog.getLatestDialog() != popup);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioOrdered)).isChecked());
    }

    @Test
    public void eachTabShowsEmptyRefreshesAndShowsConnectionErrors() {
        accounts();
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_BILLING);
        String[] states = {"approved", "completed", "canceled"};
        for (int t = 0; t < 3; t++) {
            Fragment f = tab(main, t);
            until(() -> texts(f.getView()).contains(EMPTY));
            orderIn(states[t], "Tokyo", "");
            // The refresh button in the empty view reloads the tab, which now finds the new order.
            f.getView().findViewById(R.id.refreshButton).performClick();
            until(() -> list(f).isShown() && rows(list(f)) == 1);
            // Points the app at a local port nothing listens on, so the pull's reload fails to
            // connect and the error text shows.
            System.setProperty("shipg.server", "http://127.0.0.1:1");
            pull(list(f));
            assertTrue(texts(f.getView()).contains(HomeTabsTest.NET_ERROR));
            // Restores the real server address before the next reload.
            System.setProperty("shipg.server", server.url());
            orderIn(states[t], "Osaka", "");
            f.getView().findViewById(R.id.refreshButton).performClick();
            // The first order plus the one made while the server was unreachable gives 2 rows.
            until(() -> list(f).isShown() && rows(list(f)) == 2);
        }
    }

    @Test
    public void aFailedFinishedPageIsNotAskedForAgainOnceTheScreenCloses() throws Exception {
        accounts();
        // Exactly ten finished orders fill the first page, so scrolling asks for a second page,
        // which the helper then fails.
        for (int i = 0; i < 10; i++) {
            orderIn("completed", "Seoul", "");
        }
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_BILLING);
        ListView list = list(tab(main, 1));
        until(() -> rows(list) == 10);
        failNextPageThenClose(main, list);
    }

    private void accounts() {
        register("tx", "tx@example.com");
        shop = shop();
        tx = server.login("tx", "123456");
    }

    /** An order the shop moves, after the transporter enrolls, to "approved", "completed" or "canceled". */
    private int orderIn(String state, String to, String remark) {
        int id = order(shop, 1, "Hà Nội", to, remark);
        server.call("POST", "/api/transporter/orders/" + id + "/enroll", "", tx);
        if (!state.equals("canceled")) {
            shopSets(shop, id, "approved");
        }
        if (!state.equals("approved")) {
            shopSets(shop, id, state);
        }
        return id;
    }

    private static Dialog changeState(View row) {
        // Clicks the row's state button and waits until a dialog is showing; the latest dialog is
        // assumed to be that popup.
        row.findViewById(R.id.btnChangeState).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Selects tab t of the Orders screen and returns its page. */
    private static Fragment tab(MainActivity main, int t) {
        // The indicator's first child holds one view per tab in order, so child t selects tab t.
        BillingFragmentNew orders = main.billingFragmentNew;
        ((ViewGroup) ((ViewGroup) orders.getView().findViewById(R.id.indicatorReview)).getChildAt(0)).getChildAt(t).performClick();
        until(() -> true);
        // The pages are listed in the same order as the indicator's tabs.
        Fragment[] pages = {orders.shipListProcessBillingFragment, orders.shipListCompleteBillingFragment,
                orders.shipListCancelBillingFragment};
        return pages[t];
    }

    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.lsComposer);
    }

    private static void search(MainActivity main, String key) {
        main.findViewById(R.id.buttonHeaderSearch).performClick();
        EditText box = main.findViewById(R.id.editTextSearch);
        box.setText(key);
        // Only the key-up half of Enter is sent, and nothing is idled here, so callers wait for
        // the reload themselves.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    // ---- shared with InboxTest and FavouritesTest ----

    /** Opens the side menu and picks the entry with this tool id. */
    static void menu(MainActivity main, int toolId) {
        // The button is clicked with no check that the menu is closed, so callers must start with
        // it closed.
        main.findViewById(R.id.btnSideBar).performClick();
        // android.R.id.list is the menu's list; each entry is a ToolEntity, and every entry with
        // this tool id is clicked.
        ListView menu = main.findViewById(android.R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((ToolEntity) menu.getItemAtPosition(i)).getToolId() == toolId) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        until(() -> true);
    }

    /** Rows of a paged list, without its loading footer. */
    static int rows(ListView list) {
        // A paged list keeps a loading footer while more pages may come; for example, a count of
        // 11 with one footer gives 10 rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the last row; an AmazingListView is waited on until the page it asks for comes. */
    static void scrollDown(ListView list) {
        int before = rows(list);
        // Selecting the last row is what makes the list ask for its next page.
        list.setSelection(before - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Returns when the page arrives and the row count changes, or when the footer is removed
        // because no page is left.
        until(() -> rows(list) != before || list.getFooterViewsCount() == 0);
    }

    /** Scrolls the list to its top, drags it down (pull to refresh) and waits for the answer. */
    static void pull(ListView list) {
        // The list must be at its top, since SwipeRefreshLayout starts a refresh only when its
        // child cannot scroll further up.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SwipeRefreshLayout swipe = swipe(list);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // A 390-pixel drag downwards within 60 ms, well past what the layout needs to trigger a
        // refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 400, 0));
        // Proves that the gesture started a refresh before the test waits for the refresh to end.
        assertTrue("refreshing", swipe.isRefreshing());
        until(() -> !swipe.isRefreshing());
    }

    /** The pull-to-refresh layout around the page's list. */
    static SwipeRefreshLayout swipe(ListView list) {
        // The list's direct parent must be the SwipeRefreshLayout; any other parent fails the
        // cast.
        return (SwipeRefreshLayout) list.getParent();
    }
}
