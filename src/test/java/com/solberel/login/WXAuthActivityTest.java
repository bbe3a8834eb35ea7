/*
 * Follows the WeChat login path from the login screen to WXAuthActivity and presses its auth
 * button in an environment where the WeChat app is absent. The test checks that the auth request
 * is addressed to the WeChat package, and that resuming the screen neither closes it nor logs
 * anyone in.
 */
package com.solberel.login;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.user.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXAuthActivityTest {

    @Test
    public void wechatLoginWithoutWechatInstalled() throws Exception {
        useMainHeaders();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.protocol_status_btn));
        click(login.findViewById(R.id.wechat_login_btn));
        // With the protocol ticked, the WeChat button opens WXAuthActivity, labelled 微信一键快捷登录.
        WXAuthActivity auth = openNext(login, WXAuthActivity.class);
        assertEquals("微信一键快捷登录", ((TextView) auth.findViewById(R.id.btn_text)).getText().toString());
        click(auth.findViewById(R.id.wx_auth_btn));

        // The auth request is handed to the WeChat app, which is not installed: no code ever comes
        // back, the screen stays open and nobody is logged in.
        Intent wechat = shadowOf(auth).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The test's package manager lists no com.tencent.mm package, so the request above reaches
        // nothing.
        assertFalse(auth.getPackageManager().getInstalledPackages(0).stream().anyMatch(p -> p.packageName.equals("com.tencent.mm")));
        // Calling onResume directly stands in for the user coming back to the screen.
        auth.onResume();
        assertFalse(auth.isFinishing());
        assertFalse(UserStore.getInstance(auth).checkLoggedIn());
    }
}
