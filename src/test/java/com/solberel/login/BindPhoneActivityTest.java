/*
 * Drives the phone-binding screen end to end for a user who is already logged in. The test asks
 * for an SMS code, reads the code the test server issued for that number, and submits it. It then
 * checks that the screen finished with RESULT_OK and RESULT_BOUND, and that the number is stored
 * both in UserStore and in the server's profile.
 */
package com.solberel.login;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.newPhone;
import static com.solberel.TestSupport.registerAndLogin;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.userInfo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.user.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Test
    public void bindsANewPhoneWithItsSmsCode() throws Exception {
        // Binding works on an existing account, so a user is registered and logged in before the
        // screen opens.
        registerAndLogin();
        String phone = newPhone();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        click(bind.findViewById(R.id.protocol_status_btn));

        type(bind.findViewById(R.id.phone_input), phone);
        TextView getCode = bind.findViewById(R.id.get_verify_code_btn);
        click(getCode);
        // The button's text turning to 重新发送 ("resend") is what marks the code request as answered;
        // only after that does the server hold a code to read back.
        idleUntil(() -> getCode.getText().toString().startsWith("重新发送"));
        type(bind.findViewById(R.id.verify_code_input), server().lastSmsCode(phone));
        click(bind.findViewById(R.id.next_btn));
        idleUntil(bind::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The -1 default makes a missing RESULT_KEY extra fail the check instead of passing
        // unnoticed.
        assertEquals(BindPhoneActivity.RESULT_BOUND, shadowOf(bind).getResultIntent().getIntExtra(BindPhoneActivity.RESULT_KEY, -1));
        assertEquals(phone, UserStore.getInstance(bind).getPhone());
        assertEquals(phone, userInfo().getString("phoneNumber"));
    }
}
