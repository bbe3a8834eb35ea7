/*
 * Tests binding a friend on the check-in app's friend screen, which is opened from a logged-in
 * home. One case registers a second account and binds with its invite code, expecting the success
 * toast and the code field hidden. The other case expects refusals for an empty field and for an
 * unknown code, with the field left visible.
 */
package com.solberel.clockin.friend;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.clockin.ClockinTestSupport.openHomeLoggedIn;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.clockin.home.HomeActivity;
import com.solberel.common.user.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    @Test
    public void bindsAFriendByInviteCode() throws Exception {
        // The friend is registered before the home logs in its own user, so the code belongs to a
        // different account.
        String friendCode = register().inviteCode;
        HomeActivity home = openHomeLoggedIn().get();

        click(home.findViewById(R.id.go_to_bind_btn));
        FriendActivity friend = openNext(home, FriendActivity.class);
        // The screen shows the logged-in user's own invite code, taken from UserPrefs, after a
        // fixed prefix.
        assertEquals("我的邀请码 " + UserPrefs.getInstance(home).getInviteCode(),
                ((TextView) friend.findViewById(R.id.my_code_text)).getText().toString());

        type(friend.findViewById(R.id.code_input), friendCode);
        click(friend.findViewById(R.id.invite_btn));
        waitForToast("绑定成功~");
        assertEquals(View.GONE, friend.findViewById(R.id.code_input).getVisibility());
    }

    @Test
    public void unknownInviteCodeIsRefused() throws Exception {
        HomeActivity home = openHomeLoggedIn().get();
        click(home.findViewById(R.id.go_to_bind_btn));
        FriendActivity friend = openNext(home, FriendActivity.class);

        // Clicking with nothing typed must give its own toast, separate from the unknown-code
        // refusal that follows.
        click(friend.findViewById(R.id.invite_btn));
        waitForToast("请输入邀请码");
        type(friend.findViewById(R.id.code_input), "NOSUCHCODE");
        click(friend.findViewById(R.id.invite_btn));
        waitForToast("邀请码不存在");
        assertEquals(View.VISIBLE, friend.findViewById(R.id.code_input).getVisibility());
    }
}
