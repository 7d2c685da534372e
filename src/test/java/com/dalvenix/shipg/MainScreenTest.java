/*
 * Robolectric tests of the signed-in main screen: side-menu navigation, the header search, logout
 * and the back key. Each test registers an account and signs in through inherited helpers, then
 * drives views with clicks and key events. It idles the main looper after each action so that
 * posted work and animations run before the checks. The package-visible helpers pick, menuShown,
 * idle and press can be reused by other tests; pick uses menuShown so that it clicks the menu
 * button only when the menu is not already shown.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvenix.shipg.view.activity.AccountActivity;
import com.dalvenix.shipg.view.activity.LoginActivity;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.fragment.MenuLeft;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class MainScreenTest extends AppTest {
    /** A text each screen shows when empty, by menu row (3, the account, is an activity). */
    private static final String[] SCREEN = {"TẤT CẢ", "Hộp inbox rỗng!", "ĐANG CHẠY", null,
            "Không có Shipper nào trong danh sách!"};

    /** Opens the side menu with its button (unless open) and picks a row (0 home, 1 inbox, 2 orders, 3 account, 4 favourites, 5 logout). */
    static void pick(MainActivity main, int row) {
        if (!menuShown(main)) {
            main.findViewById(R.id.btnSideBar).performClick();
        }
        // Checks that the menu really opened before a row is clicked; otherwise the item click
        // would land on a list nobody can see.
        assertTrue(menuShown(main));
        // The fragment in menu_frame is a MenuLeft, and its ListView rows are picked by position.
        ListView menu = ((MenuLeft) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
        // getChildAt(row) returns a laid-out row view, so row must be among the rows currently on
        // screen; the same number is passed as both the position and the id.
        menu.performItemClick(menu.getChildAt(row), row, row);
        // Gives the menu's closing and the screen swap half a second of looper time to finish.
        idle(500);
    }

    static boolean menuShown(MainActivity main) {
        // isShown is true only when the view and every ancestor are visible, so a hidden container
        // hides the menu frame too.
        return main.findViewById(R.id.menu_frame).isShown();
    }

    static void idle(int ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> content(MainActivity main) {
        return texts(main.findViewById(R.id.content_frame_main));
    }

    static void press(View view, int keyCode) {
        // Down and then up make one full key press, whichever of the two events a handler acts on.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(500);
    }

    @Test
    public void eachMenuEntryOpensItsScreenAndPickingItAgainKeepsIt() {
        register("tai", "tai@example.com");
        MainActivity main = signIn("tai", "123456");
        // Most entries are picked twice in a row, so the second pick must keep the screen the
        // first one opened; the final 0 returns home from favourites.
        for (int row : new int[]{0, 1, 1, 2, 2, 4, 4, 0}) {
            pick(main, row);
            until(() -> content(main).contains(SCREEN[row]));
            for (String other : SCREEN) {
                // The == check matches only the same array element, so exactly one text is
                // expected; for row 1 only "Hộp inbox rỗng!" may show. The null entry is never
                // expected, so it is always checked as absent.
                assertEquals(other == SCREEN[row], content(main).contains(other));
            }
            assertFalse(menuShown(main));
        }
        // Row 3 starts AccountActivity instead of swapping the content frame.
        pick(main, 3);
        follow(main, AccountActivity.class);
    }

    @Test
    public void leavingTheHeaderSearchReloadsTheTabsUnfiltered() {
        register("tai", "tai@example.com");
        String shop = shop();
        // This first order is only created, so it shows only in the All tab.
        order(shop, 1, "Hà Nội", "Osaka", "");
        // Enrolling the second order as tai puts it in the user's own tab as well.
        server.call("POST", "/api/transporter/orders/" + order(shop, 3, "Vinh", "Osaka", "") + "/enroll", "",
                server.login("tai", "123456"));
        List<String> all = List.of("tới Osaka", "Osaka"); // the All tab, then the Waiting tab
        MainActivity main = signIn("tai", "123456");
        until(() -> content(main).containsAll(all));

        main.findViewById(R.id.buttonHeaderSearch).performClick();
        EditText search = main.findViewById(R.id.editTextSearch);
        search.setText("Tokyo");
        press(search, KeyEvent.KEYCODE_ENTER);
        // "Tokyo" matches neither order, so both tabs must drop their rows.
        until(() -> !content(main).contains("tới Osaka") && !content(main).contains("Osaka"));

        main.findViewById(R.id.btnQuitSearch).performClick();
        idle(500);
        until(() -> content(main).containsAll(all));
    }

    @Test
    public void logoutReturnsToTheLoginForm() {
        register("tai", "tai@example.com");
        MainActivity main = signIn("tai", "123456");
        pick(main, 5);
        // Logging out finishes the main screen and starts the login form with an empty account
        // field shown.
        assertTrue(main.isFinishing());
        assertTrue(follow(main, LoginActivity.class).findViewById(R.id.editTextAccount).isShown());
    }

    @Test
    public void backClosesSearchThenOnceShowsTheToastAndTwiceQuitsWhileOtherKeysPassOn() {
        register("tai", "tai@example.com");
        MainActivity main = signIn("tai", "123456");
        View root = main.getWindow().getDecorView();
        // onKeyDown returns false for keys it does not handle, so the system still gets them.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        main.findViewById(R.id.buttonHeaderSearch).performClick();
        // The first back press with the search open only closes the search and shows no toast.
        press(root, KeyEvent.KEYCODE_BACK);
        assertFalse(main.findViewById(R.id.layoutSearch).isShown());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the search closed, the first back press only warns, and the next one finishes the
        // activity.
        press(root, KeyEvent.KEYCODE_BACK);
        assertEquals("Nhấn back lần nữa để thoát ứng dụng!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        press(root, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }
}
