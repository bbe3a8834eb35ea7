/*
 * Robolectric tests of SpreadFragment. host() shows the fragment in a bare FragmentActivity under
 * a plain Application. Each test registers accounts on the test server and, where needed, binds
 * friends to an inviter. It then logs in, refreshes the stored profile and drives the fragment's
 * invite code and friend counts, the friend list, binding by an entered code, the share picture's
 * QR code, the WeChat share intent and the super master reward.
 */
package com.solberel.invite;

import static com.solberel.TestSupport.bind;
import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.refreshProfile;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solberel.R;
import com.solberel.share.PicShareActivity;
import com.solberel.TestSupport.Account;
import com.solberel.spread.friend.FriendListActivity;
import com.solberel.supermaster.SuperMasterActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpreadFragmentTest {

    /**
     * JUnit runs this before each test, so headers and an advertising id are in place before any
     * account is registered.
     */
    @Before
    public void headers() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
    }

    /** The spread tab shows my invite code, today's and all friends that bound it, and lists them. */
    @Test
    public void spreadTabShowsCodeCountsAndFriends() throws Exception {
        Account me = register();
        Account friend = register();
        // The binding happens before the login and the profile refresh, so the tab opens on an
        // account that already has one bound friend.
        bind(friend, me);
        loginApp(me);
        refreshProfile();

        FragmentActivity host = host();
        TextView total = host.findViewById(R.id.friend_total_level_one);
        // The counts are filled after the fragment loads, so the total is awaited before the other
        // fields are read.
        idleUntil(() -> "1".equals(total.getText().toString()));
        assertEquals(me.inviteCode, ((TextView) host.findViewById(R.id.invite_code)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(R.id.friend_today_level_one)).getText().toString());
        assertEquals("0.00", ((TextView) host.findViewById(R.id.friend_total_reward_level_one)).getText().toString());

        // The friends button must show the friend panel; its total button then opens
        // FriendListActivity.
        click(host.findViewById(R.id.my_friends_btn));
        assertEquals(View.VISIBLE, host.findViewById(R.id.my_friend_panel).getVisibility());
        click(host.findViewById(R.id.total_num_btn));
        FriendListActivity friends = openNext(host, FriendListActivity.class);
        ListView list = friends.findViewById(R.id.list_view);
        // One bound friend gives exactly one row. Its nickname must start with the friend's, and
        // its id reads "ID" followed by the friend's id.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.nickname)).getText().toString().startsWith(friend.nickName));
        assertEquals("ID" + friend.id, ((TextView) row.findViewById(R.id.id)).getText().toString());
    }

    /** A new user enters an inviter's code: a wrong code is refused on the screen, the right one binds. */
    @Test
    public void enteringInviteCodeBindsInviter() throws Exception {
        Account inviter = register();
        Account me = loginApp(register());
        refreshProfile();

        FragmentActivity host = host();
        View input = host.findViewById(R.id.input_invite_code_btn);
        // The enter-code button becomes visible after setup, not at once, so it is awaited before
        // it is clicked.
        idleUntil(() -> input.getVisibility() == View.VISIBLE);
        click(input);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.input);

        // A code that matches no account must bring the refusal toast and leave the dialog open,
        // so the same input can take the right code.
        code.setText("NOPE00");
        click(dialog.findViewById(R.id.commit_btn));
        waitForToast("邀请码不存在");
        assertTrue(dialog.isShowing());

        code.setText(inviter.inviteCode);
        click(dialog.findViewById(R.id.commit_btn));
        // After a valid code the dialog closes, the master button appears and the input button
        // hides. The server's findMyParentInfo must report the inviter's id as parentId.
        idleUntil(() -> !dialog.isShowing());
        View master = host.findViewById(R.id.commit_invite_code_btn);
        idleUntil(() -> master.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(inviter.id, call(me, "/userInvite/findMyParentInfo", "").getInt("parentId"));

        click(master);
        // Clicking the master button shows a new dialog, which must carry the inviter's nickname.
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(inviter.nickName, ((TextView) info.findViewById(R.id.master_nickname)).getText().toString());
    }

    /** The share picture's QR code decodes to my invite link. */
    @Test
    public void sharePictureQrCodeHoldsInviteLink() throws Exception {
        Account me = loginApp(register());
        refreshProfile();

        FragmentActivity host = host();
        // The share button is clicked only once UserStore holds a non-empty share URL.
        idleUntil(() -> !com.solberel.common.user.UserStore.getInstance(host).getShareUrl().isEmpty());
        click(host.findViewById(R.id.share_btn_qrcode));
        PicShareActivity picture = openNext(host, PicShareActivity.class);
        ImageView qr = picture.findViewById(R.id.qrcode_img);
        // The QR image is set after the screen opens, so the test waits until it holds a
        // BitmapDrawable.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are copied row by row with a stride of the width; for example, a 300 by 300
        // bitmap fills 90000 ints. ZXing then binarises the luminance and decodes the QR code's
        // text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(server().baseUrl() + "/share?inviteCode=" + me.inviteCode, text);
        assertEquals("邀请码：" + me.inviteCode, ((TextView) picture.findViewById(R.id.l_t)).getText().toString());
    }

    /** Sharing to a WeChat chat hands WeChat a card with the app logo as its thumbnail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wechatShareCarriesLogoThumbnail() throws Exception {
        loginApp(register());
        FragmentActivity host = host();
        // WeChat is installed, signed as the SDK expects, so the SDK hands it the request.
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        // The SDK class's static signature field is read by reflection, hence setAccessible and
        // get with null. The fake WeChat package is installed with that signature.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechatApp.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(host.getPackageManager()).installPackage(wechatApp);
        click(host.findViewById(R.id.share_btn_wx_session));

        // The share click must start an activity in the WeChat package.
        Intent wechat = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The thumbnail bytes must be present and decode to a bitmap; decoding real image bytes
        // relies on this test's native graphics mode.
        byte[] thumb = wechat.getByteArrayExtra("_wxobject_thumbdata");
        assertNotNull(thumb);
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
    }

    /** With three friends I apply as super master: the reward waits until I claim it, then shows 已领取. */
    @Test
    public void superMasterRewardIsClaimedOnce() throws Exception {
        Account me = register();
        for (int i = 0; i < 3; i++) {
            bind(register(), me);
        }
        loginApp(me);
        refreshProfile();

        FragmentActivity host = host();
        click(host.findViewById(R.id.apply_super_master_btn));
        SuperMasterActivity screen = openNext(host, SuperMasterActivity.class);
        // claim is the button to take the reward and claimed is the button shown once the reward
        // has been taken.
        View claim = screen.findViewById(R.id.got_money_btn), claimed = screen.findViewById(R.id.getted_money_btn);
        click(screen.findViewById(R.id.apply_btn));
        // The hidden claimed button marks the apply result as loaded; the claim button must then
        // be visible.
        idleUntil(() -> claimed.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, claim.getVisibility());
        click(claim);
        waitForToast("奖励领取成功");
        // After the claim, index 1 of the server's balances for me must be 5.0, within 0.001.
        assertEquals(5.0, server().balances(me.id)[1], 0.001);
        // A newly built SuperMasterActivity must load the claimed state by itself, showing the
        // claimed button and hiding the claim button.
        SuperMasterActivity again = Robolectric.buildActivity(SuperMasterActivity.class).setup().get();
        idleUntil(() -> again.findViewById(R.id.got_money_btn).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.getted_money_btn).getVisibility());
    }

    /**
     * Adds a new SpreadFragment to the content frame with commitNow, so its views exist when this
     * returns. The invite_code check fails early if the fragment's layout is not there.
     */
    private static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SpreadFragment.newInstance()).commitNow();
        assertNotNull(host.findViewById(R.id.invite_code));
        return host;
    }
}
