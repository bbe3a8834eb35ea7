/*
 * Exercises the login screen: phone plus SMS code, refusal of empty or malformed numbers before
 * any request, a wrong code, and the customer-service code login on LoginSpActivity. Each test
 * builds a fresh LoginActivity, types into its views, and reads the outcome from the screen, from
 * UserStore and from the test server. A successful phone login leaves RESULT_OK and starts
 * WXAuthActivity next; a refused step leaves the user logged out and the screen open.
 */
package com.solberel.login;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.newPhone;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.user.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void phoneLoginWithTheSmsCodeTheServerIssued() throws Exception {
        // No account is logged in beforehand; the SMS login itself is what logs the phone in.
        useMainHeaders();
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.protocol_status_btn));

        type(login.findViewById(R.id.phone_input), phone);
        TextView getCode = login.findViewById(R.id.get_verify_code_btn);
        click(getCode);
        idleUntil(() -> getCode.getText().toString().startsWith("重新发送"));
        // While the resend countdown shows, the button stays disabled.
        assertFalse(getCode.isEnabled());

        type(login.findViewById(R.id.verify_code_input), server().lastSmsCode(phone));
        click(login.findViewById(R.id.next_btn));
        // A finished login is judged by UserStore rather than by the activity finishing, because
        // this screen moves on to the WeChat step.
        idleUntil(() -> UserStore.getInstance(login).checkLoggedIn());

        assertEquals(phone, UserStore.getInstance(login).getPhone());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A new account has no WeChat yet: the WeChat bind step follows.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WXAuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedOnTheScreen() throws Exception {
        useMainHeaders();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.get_verify_code_btn);

        click(getCode);
        // With an empty input the check fails before anything is sent, with 请输入手机号.
        waitForToast("请输入手机号");

        // "12345" is too short to be a phone number, so it is refused on the screen with
        // 请输入正确的手机号.
        type(login.findViewById(R.id.phone_input), "12345");
        click(getCode);
        waitForToast("请输入正确的手机号");
        // The server holds no code for "12345", which shows the request never left the app; the
        // button also stays enabled because no countdown began.
        assertNull(server().lastSmsCode("12345"));
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void wrongSmsCodeLeavesTheUserLoggedOut() throws Exception {
        useMainHeaders();
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.protocol_status_btn));
        type(login.findViewById(R.id.phone_input), phone);
        click(login.findViewById(R.id.get_verify_code_btn));
        // This test doesn't wait on the button text; it waits until the server has issued a code
        // for this number.
        idleUntil(() -> server().lastSmsCode(phone) != null);

        // Chooses a code that surely differs from the issued one: if the server sent 000000 the
        // test types 111111, otherwise it types 000000.
        type(login.findViewById(R.id.verify_code_input), "000000".equals(server().lastSmsCode(phone)) ? "111111" : "000000");
        click(login.findViewById(R.id.next_btn));
        waitForToast("验证码错误");
        assertFalse(UserStore.getInstance(login).checkLoggedIn());
        assertFalse(login.isFinishing());
    }

    /** 客服号登录: a customer-service account the platform's staff made logs in by its code; a malformed code is refused. */
    @Test
    public void customerServiceCodeLogsIntoItsAccount() throws Exception {
        useMainHeaders();
        // The code is "kfSrv" followed by a fresh phone number without its first three characters;
        // for example, 13800001111 gives kfSrv00001111.
        String code = "kfSrv" + newPhone().substring(3);
        // The server creates the customer-service account for this code and returns its user id,
        // which is checked after login.
        int id = server().kfAccount(code);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.limit_user_entry));
        LoginSpActivity kf = openNext(login, LoginSpActivity.class);
        click(kf.findViewById(R.id.protocol_status_btn));
        // "kf12" is refused on the screen with 请输入正确的客服号 before any login is attempted.
        type(kf.findViewById(R.id.phone_input), "kf12");
        click(kf.findViewById(R.id.next_btn));
        waitForToast("请输入正确的客服号");

        type(kf.findViewById(R.id.phone_input), code);
        click(kf.findViewById(R.id.next_btn));
        idleUntil(kf::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(kf).getResultCode());
        // The logged-in user id must be the one the server assigned to this customer-service
        // account.
        assertEquals(id, UserStore.getInstance(kf).getUserId());
    }
}
