/*
 * Tests the check-in login screen, which is built fresh before each test after the check-in
 * headers and singletons are reset. Two cases check validation on the screen: an empty phone
 * number and an unticked protocol box each stop with a toast and leave the screen open. The third
 * case registers a phone directly through the server API. It then shows a wrong password refused,
 * and the right one closing the screen with RESULT_OK and storing the same user id.
 */
package com.solberel.clockin.login;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.newPhone;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.clockin.ClockinTestSupport.useCheckinHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solberel.R;
import com.solberel.common.user.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Rebuilt by setUp before every test, so input typed in one test never carries over to
     * another.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        useCheckinHeaders();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void refusesAnEmptyPhoneNumber() {
        type(login.findViewById(R.id.password_input), "123456");
        click(login.findViewById(R.id.protocol_status_btn));
        click(login.findViewById(R.id.next_btn));
        // The toast is read right after the click without waiting, and neither the screen nor the
        // login state may change.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserPrefs.getInstance(login).isLoggedIn());
    }

    @Test
    public void refusesToRegisterBeforeTheProtocolIsAgreed() {
        type(login.findViewById(R.id.phone_input), "13900000000");
        type(login.findViewById(R.id.password_input), "123456");
        // The phone number and password are both valid here, and only the protocol box is left
        // unticked, so the refusal can come only from that check.
        click(login.findViewById(R.id.next_btn));
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** A phone registered earlier logs in again with its password; another password is refused. */
    @Test
    public void anExistingPhoneLogsInWithItsPassword() throws Exception {
        String phone = newPhone();
        // Registration goes straight to the server through call with no token, and the returned
        // user id is kept to compare with what the screen later stores.
        int id = call(null, "/daka/user/register/phone", "phoneNumber=" + phone + "&password=123456")
                .getJSONObject("user").getInt("id");
        type(login.findViewById(R.id.phone_input), phone);
        type(login.findViewById(R.id.password_input), "654321");
        click(login.findViewById(R.id.protocol_status_btn));
        click(login.findViewById(R.id.next_btn));
        waitForToast("密码错误");
        assertFalse(login.isFinishing());

        // Only the password is retyped, because the phone field and the ticked protocol box keep
        // their state from the first attempt.
        type(login.findViewById(R.id.password_input), "123456");
        click(login.findViewById(R.id.next_btn));
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // UserPrefs keeps the user id as a string, so the int is turned into text for the
        // comparison.
        assertEquals("" + id, UserPrefs.getInstance(login).getUserId());
    }
}
