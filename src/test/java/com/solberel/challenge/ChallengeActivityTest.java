/*
 * Drives the challenge screen against the test server. A newly registered user accepts the first
 * task mission, and a publisher account gets two of that user's orders passed. A rebuilt screen
 * must then show the finished mission, whose reward can be taken only once. Each step waits with
 * idleUntil for replies to repaint the task container, because its rows are replaced rather than
 * updated in place.
 */
package com.solberel.challenge;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.passOrder;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    @Test
    public void challengeIsAcceptedAndItsAwardTakenOnce() throws Exception {
        useMainHeaders();
        Account me = loginApp(register());

        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        LinearLayout tasks = challenge.findViewById(R.id.task_mission_container);
        // The container fills asynchronously, and the test expects exactly two mission rows, so it
        // waits until both exist before reading the first.
        idleUntil(() -> tasks.getChildCount() == 2);
        View first = tasks.getChildAt(0);
        assertEquals("今日完成2个任务", ((TextView) first.findViewById(R.id.title)).getText().toString());
        click(first.findViewById(R.id.accept_btn));
        // Accepting rebuilds the rows, so the wait requires a new view at index 0, and the
        // reference `first` is stale after this point.
        idleUntil(() -> tasks.getChildCount() == 2 && tasks.getChildAt(0) != first);
        assertEquals(View.VISIBLE, tasks.getChildAt(0).findViewById(R.id.to_do_btn).getVisibility());

        // Two tasks passed today finish the challenge.
        Account boss = publisher();
        // Each passOrder completes one order that the publisher posted in the same category, which
        // gives the two finished tasks the challenge needs.
        passOrder(me, boss, publish(boss, "下载注册", "注册一"));
        passOrder(me, boss, publish(boss, "下载注册", "注册二"));
        // A new activity instance is built so the mission list is loaded again from the server
        // instead of reusing the old rows.
        ChallengeActivity again = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        LinearLayout rows = again.findViewById(R.id.task_mission_container);
        idleUntil(() -> rows.getChildCount() == 2);
        View finished = rows.getChildAt(0);
        // The done count on the first row reads 2, one for each order passed above.
        assertEquals("2", ((TextView) finished.findViewById(R.id.done_num)).getText().toString());
        View reward = finished.findViewById(R.id.get_reward_btn);
        assertEquals(View.VISIBLE, reward.getVisibility());

        click(reward);
        idleUntil(() -> "奖励领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the reward rebuilds the rows again, so the done button is looked up on the new
        // first row, not on `finished`.
        idleUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(0) != finished);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.done_btn).getVisibility());

        // A second take of the same award is refused by the server.
        click(reward);
        // The second click goes to the button of the replaced row, and the wait succeeds only when
        // the failure toast shows, proving the award is granted once.
        idleUntil(() -> "领取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
