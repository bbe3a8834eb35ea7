package com.solberel.newer;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.passOrder;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewerActivityTest {

    @Test
    public void listsTheNewerTasksAndPaysTheAwardOfADoneOne() throws Exception {
        useMainHeaders();
        TestSupport.Account worker = register();
        TestSupport.Account publisher = publisher();
        passOrder(worker, publisher, publish(publisher, "下载注册", "新手任务" + System.nanoTime()));
        loginApp(worker);

        NewerActivity newer = Robolectric.buildActivity(NewerActivity.class).setup().get();
        LinearLayout missions = newer.findViewById(R.id.mission_container);
        idleUntil(() -> missions.getChildCount() == 2);

        // The first task (one passed order) is done and offers its award; the second is not yet.
        View first = missions.getChildAt(0);
        View second = missions.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.get_reward_btn).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.get_reward_btn).getVisibility());

        click(first.findViewById(R.id.get_reward_btn));
        waitForToast("领取奖励成功");
        // The list reloads and the award shows as taken.
        idleUntil(() -> missions.getChildCount() == 2
                && missions.getChildAt(0).findViewById(R.id.done_btn).getVisibility() == View.VISIBLE);
        assertEquals("完成首个任务(1/1)",
                ((TextView) missions.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
