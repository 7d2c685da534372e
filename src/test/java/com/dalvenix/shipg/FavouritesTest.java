/*
 * Checks a transporter's favourite shippers screen. The @Before step registers tx and keeps its
 * token, and favourites registers shippers and adds each one as a favourite of tx over the API.
 * Each test signs in as tx, opens the screen through the menu helper and reads the ListView rows.
 * The tests cover paging by ten with load more and pull to refresh, and the empty panel with its
 * retry button. They also cover the call confirmation, the SMS intent, deletes checked against the
 * server, two overlapping deletes, and a failed page once the screen closes.
 */
package com.dalvenix.shipg;

import static com.dalvenix.shipg.OrdersTabsTest.menu;
import static com.dalvenix.shipg.OrdersTabsTest.pull;
import static com.dalvenix.shipg.OrdersTabsTest.rows;
import static com.dalvenix.shipg.OrdersTabsTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalvenix.shipg.model.ToolEntity;
import com.dalvenix.shipg.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The favourite shippers. */
public class FavouritesTest extends AppTest {
    /**
     * Token of tx, used both to add favourites and to read back what the server still holds.
     */
    String tx;

    @Before
    public void transporter() {
        register("tx", "tx@example.com");
        tx = server.login("tx", "123456");
    }

    @Test
    public void listsPagesAndLoadsMoreAfterAReload() {
        // Twenty favourites make two pages of ten. The first load shows 10, a scroll to the end
        // loads 20, and a pull drops back to 10. The next scroll must reach 20 again, so the page
        // count restarts with the reload.
        favourites(20);
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_SHIPPER_FAVOURITE);
        ListView list = main.favouriteFragment.getView().findViewById(R.id.lsComposer);
        until(() -> rows(list) == 10);
        assertEquals(List.of("Tài xế u1", "Số điện thoại: 0901234567"), texts(list.getChildAt(0)).subList(0, 2));
        scrollDown(list);
        assertEquals(20, rows(list));
        pull(list);
        assertEquals(10, rows(list));
        scrollDown(list);
        assertEquals("the second page after the reload", 20, rows(list));
    }

    @Test
    public void deletesCallsAndTextsAShipper() {
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_SHIPPER_FAVOURITE);
        View page = main.favouriteFragment.getView();
        // With no favourites yet the empty text shows; two are added and the panel's retry must
        // bring the list back into view.
        until(() -> texts(page).contains("Không có Shipper nào trong danh sách!"));
        favourites(2);
        page.findViewById(R.id.refreshButton).performClick();
        ListView list = page.findViewById(R.id.lsComposer);
        until(() -> list.isShown() && rows(list) == 2);

        list.getChildAt(0).findViewById(R.id.iconPhone).performClick();
        // The phone icon asks first. The negative button closes the dialog and starts nothing, and
        // the positive one starts a tel: intent. The dialog's dismissal is posted to the main
        // looper, so the looper is idled before checking.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn muốn thực hiện cuộc gọi đến số 0901234567 ?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.iconPhone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:0901234567", shadowOf(main).getNextStartedActivity().getDataString());
        // The SMS icon starts its intent directly, with no confirmation.
        list.getChildAt(0).findViewById(R.id.iconEmail).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:0901234567", sms.getAction() + " " + sms.getDataString());

        list.getChildAt(0).findViewById(R.id.iconCancel).performClick();
        until(() -> rows(list) == 1);
        assertEquals("Thao tác thành công!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Tài xế u2", "Số điện thoại: 0901234567"), texts(list.getChildAt(0)).subList(0, 2));
        // Deleting row 0 must also remove u1 on the server while u2 stays.
        String left = server.call("GET", "/api/favorites?page=1&size=10", null, tx);
        assertTrue(left.contains("\"u2\"") && !left.contains("\"u1\""));
        list.getChildAt(0).findViewById(R.id.iconCancel).performClick();
        // Deleting the last shipper shows an empty text worded differently from the one at the
        // start.
        until(() -> texts(page).contains("Hiện không có Shipper nào trong danh sách!"));
    }

    @Test
    public void twoDeletesBeforeTheAnswersRemoveTheirOwnShippers() throws Exception {
        favourites(3);
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_SHIPPER_FAVOURITE);
        ListView list = main.favouriteFragment.getView().findViewById(R.id.lsComposer);
        until(() -> rows(list) == 3);
        list.getChildAt(0).findViewById(R.id.iconCancel).performClick();
        // Spins until the first delete's answer is queued on the main looper. The second tap
        // therefore lands before the list updates, while row 1 is still u2, and only u3 may
        // remain.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5); // the first answer waits, unread, ahead of the second
        }
        list.getChildAt(1).findViewById(R.id.iconCancel).performClick();
        until(() -> rows(list) == 1);
        assertEquals("Tài xế u3", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void aFailedPageIsNotAskedForAgainOnceTheScreenCloses() throws Exception {
        // Ten favourites fill exactly the first page before failNextPageThenClose runs on this
        // screen and list.
        favourites(10);
        MainActivity main = signIn("tx", "123456");
        menu(main, ToolEntity.MENU_SHIPPER_FAVOURITE);
        ListView list = main.favouriteFragment.getView().findViewById(R.id.lsComposer);
        until(() -> rows(list) == 10);
        failNextPageThenClose(main, list);
    }

    /** Registers n shippers u1..un and makes them the transporter's favourites. */
    private void favourites(int n) {
        // Numbering starts at 1, and the list shows them in this order with u1 as row 0.
        for (int i = 1; i <= n; i++) {
            register("u" + i, "u" + i + "@example.com");
            server.call("POST", "/api/favorites", "userName=u" + i, tx);
        }
    }
}
