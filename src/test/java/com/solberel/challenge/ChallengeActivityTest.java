package com.solberel.challenge;

import static com.solberel.game.GamesTestSupport.click;
import static com.solberel.game.GamesTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.game.GamesTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GamesTestSupport.server();
    }

    @AfterClass
    public static void stopServer() {
        GamesTestSupport.stop();
    }

    @Test
    public void challengeIsAcceptedAndItsAwardTakenOnce() throws Exception {
        GamesTestSupport.Account me = GamesTestSupport.loginApp(GamesTestSupport.register());

        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        LinearLayout tasks = challenge.findViewById(R.id.task_mission_container);
        idleUntil(() -> tasks.getChildCount() == 2);
        View first = tasks.getChildAt(0);
        assertEquals("今日完成2个任务", ((TextView) first.findViewById(R.id.title)).getText().toString());
        click(first.findViewById(R.id.accept_btn));
        idleUntil(() -> tasks.getChildCount() == 2 && tasks.getChildAt(0) != first);
        assertEquals(View.VISIBLE, tasks.getChildAt(0).findViewById(R.id.to_do_btn).getVisibility());

        // Two tasks passed today finish the challenge.
        GamesTestSupport.passOrder(me);
        GamesTestSupport.passOrder(me);
        ChallengeActivity again = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        LinearLayout rows = again.findViewById(R.id.task_mission_container);
        idleUntil(() -> rows.getChildCount() == 2);
        View finished = rows.getChildAt(0);
        assertEquals("2", ((TextView) finished.findViewById(R.id.done_num)).getText().toString());
        View reward = finished.findViewById(R.id.get_reward_btn);
        assertEquals(View.VISIBLE, reward.getVisibility());

        click(reward);
        idleUntil(() -> "奖励领取成功".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(0) != finished);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.done_btn).getVisibility());

        // A second take of the same award is refused by the server.
        click(reward);
        idleUntil(() -> "领取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
