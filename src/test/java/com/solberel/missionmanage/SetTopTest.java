package com.solberel.missionmanage;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNextForResult;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The publisher tops a running task on the top screen; the task balance pays for what the top
 * cards do not cover, and the task then holds the topped slots.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SetTopTest {

    /**
     * With no top cards the whole cost of the topping comes from the task balance, so the balance
     * drop equals the slot count at one yuan each.
     */
    @Test
    public void topRunningTask() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        Account publisher = loginApp(publisher());
        // The nanoTime suffix makes the title unique per run, so tasks left on the server by
        // earlier runs are not confused with this one.
        String taskId = publish(publisher, "下载注册", "置顶测试" + System.nanoTime());
        // Read before the screen opens, so the difference asserted below is the topping alone.
        double before = server().balances(publisher.id)[0];

        SetTopActivity screen = open(taskId);
        TextView balance = screen.findViewById(R.id.balance_remain);
        // The balance line reads 任务余额 only after the task has loaded; the clicks below go after
        // that.
        idleUntil(() -> balance.getText().toString().startsWith("任务余额"));

        // An empty count is refused on the screen.
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("请输入置顶数量");

        ((EditText) screen.findViewById(R.id.num_input)).setText("2");
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("置顶成功");
        // The screen hands RESULT_OK back to the caller that open() started it from.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        double after = server().balances(publisher.id)[0];
        // No top cards: two slots at one yuan each come from the task balance.
        assertEquals(before - 2.0, after, 0.001);

        // A fresh screen reloads the task from the server, so the remaining slots it shows are the
        // two just topped.
        SetTopActivity again = open(taskId);
        TextView remainAgain = again.findViewById(R.id.remain_text);
        idleUntil(() -> "剩余置顶位：2".contentEquals(remainAgain.getText()));
    }

    /**
     * Starts the screen for a result from a bare activity, passing 11 as the request code.
     */
    private static SetTopActivity open(String taskId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SetTopActivity.start(caller, 11, taskId);
        return openNextForResult(caller, SetTopActivity.class);
    }
}
