/*
 * Robolectric tests of the settings screen's account actions. Each starts from openHomeLoggedIn
 * and opens SettingActivity from the home's settings button. Logging out and deleting the account
 * both go through a confirmation dialog, and the test clicks that dialog's confirm button
 * directly. The main looper is then idled so the posted work runs before UserPrefs is checked. The
 * delete test also checks the server side of the token, the start of LoginActivity, and that
 * logging in again with the same phone gives a new user id.
 */
package com.solberel.clockin.setting;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.clockin.ClockinTestSupport.openHomeLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.solberel.R;
import com.solberel.clockin.home.HomeActivity;
import com.solberel.clockin.login.LoginActivity;
import com.solberel.common.user.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aLoggedInUserLogsOutFromSettings() throws Exception {
        HomeActivity home = openHomeLoggedIn().get();
        click(home.findViewById(R.id.setting_btn));
        SettingActivity settings = openNext(home, SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_btn).getVisibility());

        click(settings.findViewById(R.id.logout_btn));
        // getLatestDialog returns the dialog the logout click just showed; performClick runs the
        // click listener of its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Idling the main looper runs what the confirm click posted, so that the logged-out state
        // and the finishing flag are set before they are asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserPrefs.getInstance(home).isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deletingTheAccountEndsItAndLogsOut() throws Exception {
        HomeActivity home = openHomeLoggedIn().get();
        assertTrue(UserPrefs.getInstance(home).isLoggedIn());
        // Phone, user id and token are read before the account is deleted. The token is checked on
        // the server afterwards, the phone is used again to register, and the id is compared with
        // the new one.
        String phone = UserPrefs.getInstance(home).getPhone(), id = UserPrefs.getInstance(home).getUserId();
        String token = UserPrefs.getInstance(home).getToken();

        click(home.findViewById(R.id.setting_btn));
        SettingActivity settings = openNext(home, SettingActivity.class);
        click(settings.findViewById(R.id.delete_account_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitForToast("注销成功");
        assertFalse(UserPrefs.getInstance(home).isLoggedIn());
        // The test expects the server to map the deleted account's token to user id 0.
        assertEquals(0, server().userIdOf(token));
        // The next started activity must be the login screen, started from the settings screen
        // itself.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Back on the home, every button asks for a login again; the account has ended, so the same phone registers anew.
        click(home.findViewById(R.id.setting_btn));
        LoginActivity login = openNext(home, LoginActivity.class);
        type(login.findViewById(R.id.phone_input), phone);
        type(login.findViewById(R.id.password_input), "123456");
        click(login.findViewById(R.id.protocol_status_btn));
        click(login.findViewById(R.id.next_btn));
        // After the next button the login screen finishes. A user id different from the saved one
        // shows that the same phone made a new account.
        idleUntil(login::isFinishing);
        assertNotEquals(id, UserPrefs.getInstance(login).getUserId());
    }
}
