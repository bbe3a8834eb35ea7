/*
 * Tests the task report screen against the test server. openReport stores the advertising id, then
 * starts the screen with a task id extra. One test reports a real published task with text and an
 * uploaded picture and waits for the success toast. The other checks the two on-screen refusals,
 * for missing text and for a missing picture. Toasts are reset before each check so a toast that
 * is waited for cannot be an earlier one.
 */
package com.solberel.report;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.pickPicture;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.solberel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportActivityTest {

    /**
     * The task id goes in as a string extra. The refusal test passes a fixed id because it is
     * stopped on screen.
     */
    private static ReportActivity openReport(String taskId) {
        storeAdvertisingId();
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

        ShadowToast.reset();
        click(report.findViewById(R.id.add_img_btn));
        // The chosen picture is uploaded on its own, so the upload toast must arrive before the
        // report is sent.
        pickPicture(report);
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
        // Empty text is refused first, so the picture check is reached only once text is set.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.report_input)).setText("诱导下载");
        click(report.findViewById(R.id.confirm_btn));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
    }
}
