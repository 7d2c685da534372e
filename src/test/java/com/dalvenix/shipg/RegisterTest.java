/*
 * Tests of the register and forgot-password screens, both opened from the login screen started by
 * LoginTest.start. Forms are filled with LoginTest's type helper and answers are read with its
 * alert helper. Checks done on the device are asserted at once, while those that need the server
 * are waited for with until. String.valueOf keeps a null alert from failing startsWith while the
 * test waits.
 */
package com.dalvenix.shipg;

import static com.dalvenix.shipg.LoginTest.alert;
import static com.dalvenix.shipg.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.dalvenix.shipg.model.CountryCode;
import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.view.activity.ForgotPassActivity;
import com.dalvenix.shipg.view.activity.LoginActivity;
import com.dalvenix.shipg.view.activity.MainActivity;
import com.dalvenix.shipg.view.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register and forgot password, both from the login screen. */
public class RegisterTest extends AppTest {
    /**
     * Clicks Register on a fresh login screen and returns the activity that click started.
     */
    private RegisterActivity openRegister() {
        LoginActivity login = LoginTest.start();
        login.findViewById(R.id.btnRegister).performClick();
        return follow(login, RegisterActivity.class);
    }

    /** Fills the form (terms ticked) and taps the register button. */
    private static void submit(Activity r, String user, String pass, String confirm) {
        // The email is built from the user name, and the phone number is the same for every
        // account.
        type(r, R.id.editTextAccount, user);
        type(r, R.id.editTextEmail, user + "@example.com");
        type(r, R.id.editTextPhoneNumber, "0901234567");
        type(r, R.id.editTextPass, pass);
        type(r, R.id.editTextConfirmPass, confirm);
        ((CheckBox) r.findViewById(R.id.check_box)).setChecked(true);
        r.findViewById(R.id.buttonRegisterShop).performClick();
    }

    @Test
    public void newAccountRegistersAndLogsIn() {
        RegisterActivity r = openRegister();
        Spinner codes = r.findViewById(R.id.spinnerCountryCode);
        // The country code spinner starts on 84.
        assertEquals(84, CountryCode.COUNTRY_CODE[codes.getSelectedItemPosition()]);
        submit(r, "an", "123456", "123456");
        until(() -> String.valueOf(alert()).startsWith("Đăng ký thành công"));
        // Confirming the success alert finishes the register screen and starts the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(r::isFinishing);
        LoginActivity login = follow(r, LoginActivity.class);
        LoginTest.logIn(login, "an", "123456");
        until(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After login the chosen country code is stored as "+84".
        assertEquals("+84", ShipSSharePreference.getInstance(login).getStringValue(ShipSSharePreference.SHIPS_PHONE_CODE));
    }

    @Test
    public void badFormsAreRefused() {
        // "an" exists before the form opens, so the third submit below gets the duplicate-account
        // answer.
        register("an", "an@example.com");
        RegisterActivity r = openRegister();
        submit(r, "bo", "123456", "");
        // An empty confirmation is refused on the device, with no waiting, and focus moves to that
        // field.
        assertEquals("Vui lòng xác nhận mật khẩu!", alert());
        assertTrue(r.findViewById(R.id.editTextConfirmPass).isFocused());
        submit(r, "bo", "123456", "1234567");
        assertEquals("Mật khẩu và xác nhận mật khẩu không khớp!", alert());
        submit(r, "an", "123456", "123456");
        until(() -> "Tài khoản đã tồn tại!".equals(alert()));
        // After the server refuses the account, the form stays visible for another try.
        assertEquals(View.VISIBLE, r.findViewById(R.id.layoutRegister).getVisibility());

        // Back finishes the register screen and starts the login screen.
        r.onBackPressed();
        assertTrue(r.isFinishing());
        follow(r, LoginActivity.class);
    }

    @Test
    public void forgotPasswordAnswers() throws Exception {
        register("an", "an@example.com");
        LoginActivity login = LoginTest.start();
        login.findViewById(R.id.btnForgotPass).performClick();
        ForgotPassActivity f = follow(login, ForgotPassActivity.class);
        f.findViewById(R.id.buttonLoginShop).performClick();
        // An empty email is refused on the device.
        assertEquals("Vui lòng nhập email!", alert());
        type(f, R.id.editTextAccount, "bo@example.com");
        f.findViewById(R.id.buttonLoginShop).performClick();
        until(() -> "Email không tồn tại trong hệ thống!".equals(alert()));
        type(f, R.id.editTextAccount, "an@example.com");
        f.findViewById(R.id.buttonLoginShop).performClick();
        until(() -> String.valueOf(alert()).startsWith("Yêu cầu đã được thực hiện!"));
        // After htmlPages(502), the same known email gets the generic failure alert instead of the
        // success alert.
        htmlPages(502);
        f.findViewById(R.id.buttonLoginShop).performClick();
        until(() -> "Thao tác không thành công!".equals(alert()));
    }
}
