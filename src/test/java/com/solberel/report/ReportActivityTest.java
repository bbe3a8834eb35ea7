package com.solberel.report;

import static com.solberel.home.HomeTestSupport.click;
import static com.solberel.home.HomeTestSupport.loginApp;
import static com.solberel.home.HomeTestSupport.publish;
import static com.solberel.home.HomeTestSupport.publisher;
import static com.solberel.home.HomeTestSupport.register;
import static com.solberel.home.HomeTestSupport.useMainHeaders;
import static com.solberel.home.HomeTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;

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
public class ReportActivityTest {

    private static ReportActivity openReport(String taskId) {
        // Requests carry the OAID header, which the app stores once it has fetched it (RequestHeaders
        // sends null before that, and OkHttp refuses a null header).
        RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0).edit().putString("oaid", "test-oaid").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra(ReportActivity.EXTRA_TASK_ID, taskId);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /** A report on a task with words and a picture reaches the server, which answers it as taken. */
    @Test
    public void reportWithWordsAndPictureReachesTheServer() throws Exception {
        useMainHeaders();
        String taskId = publish(publisher(), "下载注册", "举报" + System.nanoTime());
        loginApp(register());
        ReportActivity report = openReport(taskId);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report_test.jpg");
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo("report_test.jpg", Uri.fromFile(picture), picture.getAbsolutePath(), 0, 40, 60, picture.length(), 0, "image/jpeg"));
        ShadowToast.reset();
        click(report.findViewById(R.id.add_img_btn));
        Intent request = shadowOf(report).getNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        waitForToast("上传成功");

        ((EditText) report.findViewById(R.id.report_input)).setText("诱导下载，无法完成");
        ShadowToast.reset();
        click(report.findViewById(R.id.confirm_btn));
        waitForToast("举报成功");
    }

    /** Words without a picture are refused on the screen, before anything is sent. */
    @Test
    public void reportWithoutPictureIsRefused() throws Exception {
        useMainHeaders();
        loginApp(register());
        ReportActivity report = openReport("1");
        ShadowToast.reset();
        click(report.findViewById(R.id.confirm_btn));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.report_input)).setText("诱导下载");
        click(report.findViewById(R.id.confirm_btn));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
    }
}
