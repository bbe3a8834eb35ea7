package com.solberel.feedback;

import static com.solberel.login.LoginTestSupport.click;
import static com.solberel.login.LoginTestSupport.newPhone;
import static com.solberel.login.LoginTestSupport.newSession;
import static com.solberel.login.LoginTestSupport.registerAndLogin;
import static com.solberel.login.LoginTestSupport.type;
import static com.solberel.login.LoginTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** From settings: an empty feedback is refused on the screen; words with a picture reach the server. */
    @Test
    public void feedbackWithWordsReachesTheServer() throws Exception {
        newSession();
        registerAndLogin(newPhone());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.feedback_layout));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

        click(feedback.findViewById(R.id.confirm_btn));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback_test.jpg");
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo("feedback_test.jpg", Uri.fromFile(picture), picture.getAbsolutePath(), 0, 40, 60, picture.length(), 0, "image/jpeg"));
        click(feedback.findViewById(R.id.add_img_btn));
        Intent request = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        waitForToast("上传成功");

        type(feedback.findViewById(R.id.feedback_input), "任务列表刷新太慢");
        click(feedback.findViewById(R.id.confirm_btn));
        waitForToast("反馈成功");
        assertTrue(feedback.isFinishing());
    }
}
