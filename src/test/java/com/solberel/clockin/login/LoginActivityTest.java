package com.solberel.clockin.login;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.type;
import static com.solberel.clockin.ClockinTestSupport.useCheckinHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserPrefs.getInstance(login).isLoggedIn());
    }

    @Test
    public void refusesToRegisterBeforeTheProtocolIsAgreed() {
        type(login.findViewById(R.id.phone_input), "13900000000");
        type(login.findViewById(R.id.password_input), "123456");
        click(login.findViewById(R.id.next_btn));
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
