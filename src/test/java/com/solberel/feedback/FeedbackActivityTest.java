/*
 * A Robolectric test of sending feedback from the settings screen, with native graphics so that a
 * picked picture can be handled. It logs in through registerAndLogin, builds SettingActivity and
 * follows its feedback row to FeedbackActivity. It then checks that submitting with no text
 * produces only a toast, adds and uploads a picture, types text, and expects the success toast and
 * the screen to finish.
 */
package com.solberel.feedback;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.pickPicture;
import static com.solberel.TestSupport.registerAndLogin;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solberel.R;
import com.solberel.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {

    /** From settings: an empty feedback is refused on the screen; words with a picture reach the server. */
    @Test
    public void feedbackWithWordsReachesTheServer() throws Exception {
        registerAndLogin();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.feedback_layout));
        FeedbackActivity feedback = openNext(setting, FeedbackActivity.class);

        click(feedback.findViewById(R.id.confirm_btn));
        // The latest toast is read at once, with no waiting, so the empty-input refusal must be
        // shown synchronously within the click.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        click(feedback.findViewById(R.id.add_img_btn));
        pickPicture(feedback);
        // The upload toast is awaited before the text is typed, so the submit below runs only
        // after the upload has finished.
        waitForToast("上传成功");

        type(feedback.findViewById(R.id.feedback_input), "任务列表刷新太慢");
        click(feedback.findViewById(R.id.confirm_btn));
        waitForToast("反馈成功");
        // The feedback screen must be finishing after the success toast.
        assertTrue(feedback.isFinishing());
    }
}
