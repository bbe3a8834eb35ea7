package com.solberel.clockin.setting;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.clockin.ClockinTestSupport.openHomeLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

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
    public void deletingTheAccountLogsOut() throws Exception {
        HomeActivity home = openHomeLoggedIn().get();
        assertTrue(UserPrefs.getInstance(home).isLoggedIn());

        click(home.findViewById(R.id.setting_btn));
        SettingActivity settings = openNext(home, SettingActivity.class);
        click(settings.findViewById(R.id.delete_account_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitForToast("注销成功");
        assertFalse(UserPrefs.getInstance(home).isLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Back on the home, every button asks for a login again.
        click(home.findViewById(R.id.setting_btn));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
