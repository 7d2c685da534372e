/*
 * Tests the login screen and what it starts. start builds a set-up LoginActivity, logIn fills both
 * fields through type and taps the button, and alert reads the latest alert's message. The tests
 * cover a good login that reaches MainActivity and is remembered at the next start. They also
 * cover input refused before sending, logins refused by the server, and a version alert from a
 * server started with other arguments.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dalvenix.shipg.view.activity.LoginActivity;
import com.dalvenix.shipg.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The login form and the start chain up to the main screen. */
public class LoginTest extends AppTest {
    static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the account and password and taps the login button. */
    static void logIn(Activity activity, String user, String password) {
        type(activity, R.id.editTextAccount, user);
        type(activity, R.id.editTextPass, password);
        activity.findViewById(R.id.buttonLoginShop).performClick();
    }

    /** The message of the latest alert, null if none. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the CharSequence message into a String, and a null message into
        // "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void goodLoginReachesMainAndIsKeptForTheNextStart() {
        register("an", "an@example.com");
        LoginActivity login = start();
        logIn(login, "an", "123456");
        until(login::isFinishing);
        follow(login, MainActivity.class);

        // After the good login, a second start has no account field and goes straight to
        // MainActivity, so the session was kept.
        LoginActivity again = start();
        assertNull(again.findViewById(R.id.editTextAccount));
        until(again::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputIsRefused() {
        register("an", "an@example.com");
        LoginActivity login = start();
        // A blank account is refused as empty, so spaces alone do not count as an account.
        logIn(login, " ", "123456");
        assertEquals(login.getString(R.string.text_empty_account), alert());
        type(login, R.id.editTextAccount, "an");
        EditText pass = login.findViewById(R.id.editTextPass);
        pass.setText("");
        // Only the key-up of Enter is sent on the password field, and it submits the form as the
        // button does.
        pass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(login.getString(R.string.text_empty_password), alert());
        // A five-character password is refused as invalid; no ProgressDialog shows, so nothing is
        // sent.
        logIn(login, "an", "12345");
        assertEquals(login.getString(R.string.text_invalid_password), alert());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // nothing sent

        // A well-formed wrong password reaches the server and gets the failure toast, and the
        // screen stays open.
        logIn(login, "an", "654321");
        until(() -> "Login fail!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        shop();
        // The shop account is refused with a different toast from the one a wrong password gets.
        logIn(login, "shop", "123456");
        until(() -> "Tài khoản không hợp lệ!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
    }

    @Test
    public void olderAppGetsTheUpgradeDialog() {
        // The server is restarted with other arguments and its new URL is set before any account
        // exists, so the registration below goes to it.
        server.stop();
        server = StubServer.start(0, 5);
        System.setProperty("shipg.server", server.url());
        register("an", "an@example.com");
        LoginActivity login = start();
        logIn(login, "an", "123456");
        until(() -> String.valueOf(alert()).startsWith("Phiên bản ứng dụng không phù hợp"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
