/*
 * Runs the publish flow through the real form, preview and lobby screens in paused looper mode, so
 * every wait goes through idleUntil. Both tests share fill, which opens the form as a result
 * screen and fills every required field. The first test previews and confirms, checks the server
 * balance, and looks up the title in another user's lobby. The second commits straight from the
 * form with a fresh unfunded account. Titles carry a nanoTime suffix so they stay distinct on the
 * shared server.
 */
package com.solberel.publish;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openLobby;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.pickCategory;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.titles;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.publish.preview.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The publish form: a task with its three default steps, a price and a count goes through the
 * preview to the server, which takes price x count from the publish balance; the task then shows
 * in another user's lobby. Without enough balance the server refuses and the form says so.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishTaskTest {

    /**
     * Runs before each test, so the headers and the stored advertising id are set before any
     * account or screen is made.
     */
    @Before
    public void headers() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
    }

    @Test
    public void previewThenPublishShowsInLobby() throws Exception {
        Account publisher = loginApp(publisher());
        // The modulo keeps the suffix to at most five digits.
        String title = "预览" + System.nanoTime() % 100000;
        PublishActivity form = fill(title);

        click(form.findViewById(R.id.preview_btn));
        PreviewActivity preview = openNext(form, PreviewActivity.class);
        assertEquals(title, ((TextView) preview.findViewById(R.id.title)).getText().toString());
        // A price of 1 shows as 1.0, and the three step texts set by fill come through in order.
        assertEquals("单价：1.0", ((TextView) preview.findViewById(R.id.common_reward)).getText().toString());
        ViewGroup steps = preview.findViewById(R.id.steps_container);
        assertEquals(3, steps.getChildCount());
        assertEquals("第3步内容", ((TextView) steps.getChildAt(2).findViewById(R.id.desc)).getText().toString());

        click(preview.findViewById(R.id.confirm_btn));
        // Waits until the preview finishes after confirming, before the balance is read.
        idleUntil(preview::isFinishing);
        // Ten tasks at one yuan each come from the charged 200.
        assertEquals(190.0, server().balances(publisher.id)[0], 0.001);

        // A different, freshly registered user logs in, so the task is looked for in someone
        // else's lobby. The lobby loads asynchronously, so the title is awaited.
        loginApp(register());
        ListView list = openLobby().findViewById(R.id.list_view);
        idleUntil(() -> titles(list).contains(title));
    }

    @Test
    public void tooLittleBalanceRefused() throws Exception {
        // A plain registered account starts with a zero balance, as the final assertion shows.
        Account poor = loginApp(register());
        PublishActivity form = fill("余额" + System.nanoTime() % 100000);
        click(form.findViewById(R.id.commit_mission_btn));
        // If no balance dialog shows, the failure message reports the latest toast and dialog, to
        // show what the form did instead.
        try { idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BalanceNotEnoughDialog); } catch (AssertionError e) { throw new AssertionError(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " / " + ShadowDialog.getLatestDialog()); }
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BalanceNotEnoughDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog quotes the balance with two decimals, 0.00 here. The form stays open and the
        // server balance stays at zero.
        assertNotNull(withText(dialog.getWindow().getDecorView(), "您的发布余额仅剩0.00元，无法支付本次费用"));
        assertTrue(!form.isFinishing());
        assertEquals(0.0, server().balances(poor.id)[0], 0.001);
    }

    /** Opens the form as mission manage does and fills it: category, texts, both time limits, the three steps. */
    private static PublishActivity fill(String title) throws Exception {
        // A bare activity is the caller, so startForResult runs as in the app and the form is
        // picked up from that caller's next started activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PublishActivity.startForResult(caller, 1);
        PublishActivity form = openNext(caller, PublishActivity.class);

        pickCategory(form.findViewById(R.id.cate_container), "下载注册");
        ((EditText) form.findViewById(R.id.task_name_input)).setText("某某应用");
        ((EditText) form.findViewById(R.id.task_title_input)).setText(title);
        ((EditText) form.findViewById(R.id.task_per_price_input)).setText("1");
        ((EditText) form.findViewById(R.id.task_total_amount_input)).setText("10");
        ((EditText) form.findViewById(R.id.explain_input)).setText("下载并注册");
        // Each time limit opens an alert dialog, and the first item of each is chosen.
        for (int limit : new int[] {R.id.complete_limit_container, R.id.verify_limit_container}) {
            click(form.findViewById(limit));
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        ViewGroup steps = form.findViewById(R.id.steps_container);
        // The form already holds three steps. Each gets the text 第n步内容, which the preview test
        // checks on the third step.
        assertEquals(3, steps.getChildCount());
        for (int i = 0; i < 3; i++) {
            ((EditText) steps.getChildAt(i).findViewById(R.id.desc_input)).setText("第" + (i + 1) + "步内容");
        }
        return form;
    }
}
