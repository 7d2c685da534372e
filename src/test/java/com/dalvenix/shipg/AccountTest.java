/*
 * Drives the account screen against the test server. A transporter registers, signs in, opens the
 * account screen from the main menu and edits either the profile or the password. Each change is
 * confirmed by typing the current password into a popup. The helpers pump the main looper until
 * the resulting alert appears and then return its message. The tests cover a wrong password, the
 * saved preferences, the profile on reopening, a login with a changed password, an HTML error
 * page, and the checks made before anything is sent.
 */
package com.dalvenix.shipg;

import static com.dalvenix.shipg.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvenix.shipg.model.CountryCode;
import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.view.activity.AccountActivity;
import com.dalvenix.shipg.view.activity.LoginActivity;
import com.dalvenix.shipg.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AccountTest extends AppTest {

    /** Opens the account screen (menu row 3) and waits for the profile. */
    private static AccountActivity open(MainActivity main) {
        // Menu row 3 starts AccountActivity. follow builds it from that intent, and the wait ends
        // when layoutInfo is shown.
        MainScreenTest.pick(main, 3);
        AccountActivity account = follow(main, AccountActivity.class);
        until(() -> account.findViewById(R.id.layoutInfo).isShown());
        return account;
    }

    /** Name, email, phone and code as shown. */
    private static List<String> profile(AccountActivity a) {
        Spinner code = a.findViewById(R.id.spinnerCountryCode);
        // The spinner position indexes CountryCode.COUNTRY_CODE and gets a "+" in front, so the
        // position of 84 reads "+84".
        return List.of(text(a, R.id.editTextAccount), text(a, R.id.editTextEmail), text(a, R.id.editTextPhoneNumber),
                "+" + CountryCode.COUNTRY_CODE[code.getSelectedItemPosition()]);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button and gives the current password in the popup; returns the alert that follows. */
    private static String confirm(Activity a, int button, String password) {
        a.findViewById(button).performClick();
        // A condition that already holds just drains the main looper once, so the popup opened by
        // the click exists before it is fetched.
        until(() -> true);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edtRoomName)).setText(password);
        popup.findViewById(R.id.btnOk).performClick();
        // A ProgressDialog is itself an AlertDialog, so without the second check the wait could
        // stop on a loading dialog instead of the result alert.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != popup
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return alert();
    }

    /** The latest alert's message (a popup shown instead has none). */
    private static String alert() {
        // Drains pending main-looper work first so an alert posted by the last click is the latest
        // one.
        until(() -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void profileUpdateNeedsTheRightCurrentPasswordAndShowsOnTheNextOpen() {
        register("tai", "tai@example.com");
        MainActivity main = signIn("tai", "123456");
        AccountActivity account = open(main);
        // register gives every account the phone 0901234567, the code +84 and the name "Tài xế "
        // plus the user name.
        assertEquals(List.of("Tài xế tai", "tai@example.com", "0901234567", "+84"), profile(account));

        type(account, R.id.editTextAccount, "Nguyễn Văn An");
        type(account, R.id.editTextEmail, "an@example.com");
        type(account, R.id.editTextPhoneNumber, "0987654321");
        ((Spinner) account.findViewById(R.id.spinnerCountryCode)).setSelection(CountryCode.getCodePosition(81));
        // The wrong password must be refused first, with the same edits left in the fields, before
        // the right one succeeds.
        assertEquals("Mật khẩu không đúng!", confirm(account, R.id.buttonUpdate, "000000"));
        assertEquals("Cập nhật thông tin tài khoản thành công!", confirm(account, R.id.buttonUpdate, "123456"));
        // After success, preferences must hold the code with its "+" and the new phone number.
        ShipSSharePreference pref = ShipSSharePreference.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("+81", pref.getStringValue(ShipSSharePreference.SHIPS_PHONE_CODE));
        assertEquals("0987654321", pref.getStringValue(ShipSSharePreference.SHIPS_PHONE_NUMBER_FROM));
        account.findViewById(R.id.buttonCancel).performClick();
        assertTrue(account.isFinishing());

        // A new AccountActivity is built from the same main screen, so these values cannot come
        // from the fields of the finished one.
        assertEquals(List.of("Nguyễn Văn An", "an@example.com", "0987654321", "+81"), profile(open(main)));
    }

    @Test
    public void passwordChangeLetsTheNextLoginUseTheNewPassword() {
        register("tai", "tai@example.com");
        MainActivity main = signIn("tai", "123456");
        AccountActivity account = open(main);
        type(account, R.id.editTextPass, "654321");
        type(account, R.id.editTextConfirmPass, "654321");
        assertEquals("Đổi mật khẩu thành công!", confirm(account, R.id.buttonUpdatePassword, "123456"));
        MainScreenTest.press(account.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertTrue(account.isFinishing());

        // Menu row 5 leads to the login screen; a login with the new password counts as passed
        // when MainActivity is started.
        MainScreenTest.pick(main, 5);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.editTextAccount, "tai");
        type(login, R.id.editTextPass, "654321");
        login.findViewById(R.id.buttonLoginShop).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorPageGetsTheGenericAlert() throws Exception {
        register("tai", "tai@example.com");
        AccountActivity account = open(signIn("tai", "123456"));
        // From here on, every request gets a 502 HTML page instead of JSON.
        htmlPages(502);
        assertEquals("Thao tác không thành công! Vui lòng thử lại!", confirm(account, R.id.buttonUpdate, "123456"));
    }

    @Test
    public void emptyNameAndUnmatchedNewPasswordsAreRefusedWithTheirAlerts() {
        register("tai", "tai@example.com");
        AccountActivity account = open(signIn("tai", "123456"));
        // A name of one space must already be refused.
        type(account, R.id.editTextAccount, " ");
        account.findViewById(R.id.buttonUpdate).performClick();
        assertEquals("Vui lòng nhập tên đầy đủ!", alert());
        type(account, R.id.editTextPass, "654321");
        // The two new passwords differ only in their last digit.
        type(account, R.id.editTextConfirmPass, "654322");
        account.findViewById(R.id.buttonUpdatePassword).performClick();
        assertEquals("Mật khẩu và xác nhận mật khẩu không khớp!", alert());
    }
}
