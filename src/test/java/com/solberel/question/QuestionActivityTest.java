/*
 * Walks the five-question quiz. A right pick moves on, and a wrong pick shows the right answer and
 * stays on the question. Five right answers show the completion toast and finish the screen.
 */
package com.solberel.question;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.registerAndLogin;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.solberel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Test
    public void answeringAllFiveQuestionsRightCompletesTheQuiz() throws Exception {
        registerAndLogin();
        QuestionActivity quiz = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        TextView one = quiz.findViewById(R.id.answer_one_text);
        TextView two = quiz.findViewById(R.id.answer_two_text);
        TextView tip = quiz.findViewById(R.id.answer_tip_text);

        // Option one is right for the first question, and the second question's B text is then
        // checked.
        click(one);
        assertEquals("B 做单完成后，提交正确的做单截图，等待审核", two.getText().toString());
        // A wrong pick shows the right answer and stays on the question.
        click(one);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("正确答案：B", tip.getText().toString());
        assertFalse(quiz.isFinishing());

        // These are the right answers for questions two to five: B, B, A, A.
        click(two);
        click(two);
        click(one);
        click(one);
        waitForToast("恭喜您完成答题！");
        idleUntil(quiz::isFinishing);
    }
}
