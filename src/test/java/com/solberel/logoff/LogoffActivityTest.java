/*
 * Deletes an account through LogoffActivity. The confirm button opens a dialog that requires the
 * user to type their own id: an empty id is refused, and a matching id logs the user off. After
 * that the session is cleared, LoginActivity is started, and the server no longer resolves the old
 * token to a user.
 */
package com.solberel.logoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.solberel.R;
import com.solberel.common.user.UserStore;
import com.solberel.login.LoginActivity;
import com.solberel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoffActivityTest {

    @Test
    public void logsOffAfterTheUserIdIsTyped() throws Exception {
        int id = TestSupport.registerAndLogin().id;
        // The token is saved before logoff because the store is cleared afterwards, and the server
        // check at the end needs it.
        String token = UserStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getToken();
        LogoffActivity logoff = Robolectric.buildActivity(LogoffActivity.class).setup().get();
        // The screen's confirm button only opens the id dialog; the dialog's own confirm button
        // does the logoff.
        TestSupport.click(logoff.findViewById(R.id.confirm_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // An empty id is refused before anything is sent.
        TestSupport.click(dialog.findViewById(R.id.confirm_btn));
        TestSupport.waitForToast("请输入您的用户ID");

        // The id is typed as text, made by concatenating the registered account's numeric id.
        TestSupport.type(dialog.findViewById(R.id.id_input), "" + id);
        TestSupport.click(dialog.findViewById(R.id.confirm_btn));
        TestSupport.waitForToast("注销成功");

        assertTrue(logoff.isFinishing());
        assertFalse(UserStore.getInstance(logoff).checkLoggedIn());
        Intent next = shadowOf(logoff).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The account is gone at the server: its token no longer reads a profile.
        assertEquals(0, TestSupport.server().userIdOf(token));
    }
}
