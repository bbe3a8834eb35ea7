/*
 * Exercises the newcomer task list against the test server. The list loads seven task rows, and
 * each row shows a claim button when its task is done and a go-do button otherwise. One test makes
 * a worker's order pass so the first task becomes claimable, then claims it. The other test opens
 * the quiz from the sixth row, answers it, and claims that award after the screen resumes. Both
 * tests call useMainHeaders before any account is made.
 */
package com.solberel.newer;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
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
import com.solberel.question.QuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewerActivityTest {

    @Test
    public void listsTheNewerTasksAndPaysTheAwardOfADoneOne() throws Exception {
        useMainHeaders();
        TestSupport.Account worker = register();
        TestSupport.Account publisher = publisher();
        // A publisher posts a task with a unique title and the worker's order on it is passed,
        // which the first newcomer task counts. Login happens afterwards, so the app session
        // belongs to the worker.
        passOrder(worker, publisher, publish(publisher, "下载注册", "新手任务" + System.nanoTime()));
        loginApp(worker);

        NewerActivity newer = Robolectric.buildActivity(NewerActivity.class).setup().get();
        LinearLayout missions = newer.findViewById(R.id.mission_container);
        idleUntil(() -> missions.getChildCount() == 7);

        // The first task (one passed order) is done and offers its award; the second is not yet.
        View first = missions.getChildAt(0);
        View second = missions.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.get_reward_btn).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.get_reward_btn).getVisibility());

        click(first.findViewById(R.id.get_reward_btn));
        waitForToast("领取奖励成功");
        // The list reloads and the award shows as taken.
        idleUntil(() -> missions.getChildCount() == 7
                && missions.getChildAt(0).findViewById(R.id.done_btn).getVisibility() == View.VISIBLE);
        // The title carries progress as done/required, here 1/1 after the one passed order.
        assertEquals("完成首个任务(1/1)",
                ((TextView) missions.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** The quiz task's 去完成 opens the quiz; once it is answered the task offers its award. */
    @Test
    public void theQuizTaskIsDoneByAnsweringTheQuiz() throws Exception {
        useMainHeaders();
        loginApp(register());
        ActivityController<NewerActivity> controller = Robolectric.buildActivity(NewerActivity.class).setup();
        NewerActivity newer = controller.get();
        LinearLayout missions = newer.findViewById(R.id.mission_container);
        idleUntil(() -> missions.getChildCount() == 7);
        // The sixth row is the quiz task, and its counter starts at 0/1 for a fresh account.
        View quizRow = missions.getChildAt(5);
        assertEquals("完成新手答题(0/1)", ((TextView) quizRow.findViewById(R.id.title)).getText().toString());
        click(quizRow.findViewById(R.id.to_do_btn));

        QuestionActivity quiz = openNext(newer, QuestionActivity.class);
        TextView one = quiz.findViewById(R.id.answer_one_text), two = quiz.findViewById(R.id.answer_two_text);
        // Answers A, B, B, A, A in turn, the right pick for each of the five questions as the quiz
        // test shows, so the quiz finishes with no wrong pick.
        for (TextView answer : new TextView[]{one, two, two, one, one}) {
            click(answer);
        }
        waitForToast("恭喜您完成答题！");

        // Pausing and resuming the screen is what lets the rows show the answered quiz. The wait
        // below then finds the claim button on the sixth row.
        controller.pause().resume();
        idleUntil(() -> missions.getChildCount() == 7
                && missions.getChildAt(5).findViewById(R.id.get_reward_btn).getVisibility() == View.VISIBLE);
        click(missions.getChildAt(5).findViewById(R.id.get_reward_btn));
        waitForToast("领取奖励成功");
    }
}
