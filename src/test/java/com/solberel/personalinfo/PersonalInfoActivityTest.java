/*
 * Tests the personal info screen's two edit dialogs against the test server: changing the nickname
 * and binding an inviter by invite code. Each step types into the latest dialog. It then checks
 * either the on-screen refusal for bad input, or the stored profile and the bound inviter shown on
 * the row.
 */
package com.solberel.personalinfo;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.registerAndLogin;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.userInfo;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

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
        registerAndLogin();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        click(info.findViewById(R.id.nick_name_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Fewer than 4 bytes is refused on the screen.
        type(dialog.findViewById(R.id.nickname_input), "abc");
        click(dialog.findViewById(R.id.confirm_btn));
        waitForToast("请输入4-16个字符的昵称");

        // Three Chinese characters and two letters pass the length check, and the new name is read
        // back from the server's user info.
        type(dialog.findViewById(R.id.nickname_input), "小蜜蜂ab");
        click(dialog.findViewById(R.id.confirm_btn));
        waitForToast("修改成功");
        assertFalse(dialog.isShowing());
        assertEquals("小蜜蜂ab", userInfo().getString("nickName"));
    }

    @Test
    public void bindsTheInviterByTheInviteCode() throws Exception {
        // The first account's id and invite code are taken while that account is logged in, before
        // a second account registers and logs in.
        int inviter = registerAndLogin().id;
        String code = userInfo().getString("inviteCode");
        registerAndLogin();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // A new account may fill in an invite code: the row offers it.
        TextView fillIn = info.findViewById(R.id.master_unbind);
        idleUntil(() -> fillIn.getVisibility() == View.VISIBLE);
        click(fillIn);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Committing with no code entered is refused with the enter-code prompt.
        click(dialog.findViewById(R.id.commit_btn));
        waitForToast("请输入邀请码");

        type(dialog.findViewById(R.id.input), code);
        click(dialog.findViewById(R.id.commit_btn));
        TextView bound = info.findViewById(R.id.master_binded);
        // Binding succeeds once the bound row shows the inviter's id. The fill-in row is then
        // hidden and the dialog closed.
        idleUntil(() -> ("ID：" + inviter).equals(bound.getText().toString()));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, fillIn.getVisibility());
    }
}
