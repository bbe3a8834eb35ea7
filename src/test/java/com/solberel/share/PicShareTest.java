package com.solberel.share;

import static com.solberel.social.SocialTestSupport.call;
import static com.solberel.social.SocialTestSupport.click;
import static com.solberel.social.SocialTestSupport.idleUntil;
import static com.solberel.social.SocialTestSupport.loginApp;
import static com.solberel.social.SocialTestSupport.register;
import static com.solberel.social.SocialTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solberel.R;
import com.solberel.common.user.UserStore;
import com.solberel.social.SocialTestSupport;
import com.solberel.social.SocialTestSupport.Account;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    @AfterClass
    public static void stopServer() {
        SocialTestSupport.stop();
    }

    /** The share dialog's QR code button opens the share picture, whose QR code decodes to my invite link. */
    @Test
    public void sharePictureQrCodeHoldsInviteLink() throws Exception {
        Account me = loginApp(register());
        // The share link as the spread tab keeps it from the server's config.
        JSONObject config = call(me, "/common/getConfig", "");
        UserStore.getInstance(RuntimeEnvironment.getApplication()).setShareUrl(config.getString("shareUrl"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                .putExtra("share_mode", "share_register").putExtra("share_param", me.inviteCode);
        ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
        click(dialog.findViewById(R.id.share_qr_code));
        Intent next = shadowOf(dialog).getNextStartedActivity();
        PicShareActivity picture = Robolectric.buildActivity(PicShareActivity.class, next).setup().get();
        ImageView qr = picture.findViewById(R.id.qrcode_img);
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(server().baseUrl() + "/share?inviteCode=" + me.inviteCode, text);
        assertEquals("邀请码：" + me.inviteCode, ((TextView) picture.findViewById(R.id.l_t)).getText().toString());
    }
}
