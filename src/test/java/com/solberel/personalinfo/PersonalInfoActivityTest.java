package com.solberel.personalinfo;

import static com.solberel.login.LoginTestSupport.click;
import static com.solberel.login.LoginTestSupport.newPhone;
import static com.solberel.login.LoginTestSupport.newSession;
import static com.solberel.login.LoginTestSupport.registerAndLogin;
import static com.solberel.login.LoginTestSupport.type;
import static com.solberel.login.LoginTestSupport.userInfo;
import static com.solberel.login.LoginTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.solberel.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @Test
    public void changesTheNickname() throws Exception {
        newSession();
        registerAndLogin(newPhone());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        click(info.findViewById(R.id.nick_name_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Fewer than 4 bytes is refused on the screen.
        type(dialog.findViewById(R.id.nickname_input), "abc");
        click(dialog.findViewById(R.id.confirm_btn));
        waitForToast("请输入4-16个字符的昵称");

        type(dialog.findViewById(R.id.nickname_input), "小蜜蜂ab");
        click(dialog.findViewById(R.id.confirm_btn));
        waitForToast("修改成功");
        assertFalse(dialog.isShowing());
        assertEquals("小蜜蜂ab", userInfo().getString("nickName"));
    }
}
