/*
 * Runs a five-question quiz on one screen with two answer buttons. The int step tracks the current
 * question: a correct click ticks that question's icon, loads the next question's options into
 * both buttons and advances step. A wrong click turns the chosen button red and shows the correct
 * letter. A correct answer to question 5 calls QuestionPresenter.submitAnswer, and the presenter
 * reports success through onAnswerCompleted, which shows a toast and closes the screen.
 */
package com.solberel.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solberel.R;
import com.solberel.common.BaseActivity;

import rx.subscriptions.CompositeSubscription;

public class QuestionActivity extends BaseActivity implements QuestionView {

    /**
     * Progress icons for questions 1 to 5; icon n switches to the selected drawable once question
     * n is answered correctly.
     */
    private ImageView radioIcon1 = null;
    private ImageView radioIcon2 = null;
    private ImageView radioIcon3 = null;
    private ImageView radioIcon4 = null;
    private ImageView radioIcon5 = null;
    /**
     * The two option buttons. Each correct answer replaces their texts with the next question's
     * options, so which button is correct depends on step.
     */
    private TextView answerOneText = null;
    private TextView answerTwoText = null;
    /**
     * Hidden at the start of every click and shown only after a wrong choice, naming the correct
     * letter.
     */
    private TextView answerTipText = null;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created at the end of onCreate, after both listeners are set; the listeners only call it at
     * step 5.
     */
    private QuestionPresenter presenter = null;

    // Current question number (1..5)
    private int step = 1;

    /**
     * Must run after setContentView, so that the ids resolve against the activity_question layout.
     */
    private void initViews() {
        radioIcon1 = (ImageView) findViewById(R.id.undo_btn_1);
        radioIcon2 = (ImageView) findViewById(R.id.undo_btn_2);
        radioIcon3 = (ImageView) findViewById(R.id.undo_btn_3);
        radioIcon4 = (ImageView) findViewById(R.id.undo_btn_4);
        radioIcon5 = (ImageView) findViewById(R.id.undo_btn_5);
        answerOneText = (TextView) findViewById(R.id.answer_one_text);
        answerTwoText = (TextView) findViewById(R.id.answer_two_text);
        answerTipText = (TextView) findViewById(R.id.answer_tip_text);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, QuestionActivity.class);
        context.startActivity(starter);
    }

    /**
     * Called by the presenter only when the server result has code 0; the toast is shown before
     * finish closes the screen.
     */
    @Override
    public void onAnswerCompleted(SubmitResult result) {
        showToast("恭喜您完成答题！");
        finish();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(QuestionActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initBaseView();
        initViews();

        // Option A is correct for questions 1, 4 and 5 and wrong for 2 and 3.
        answerOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click first resets both buttons to grey and hides the tip, so a red
                // highlight from an earlier wrong pick does not stay on screen.
                answerTipText.setVisibility(View.GONE);
                answerOneText.setBackgroundColor(Color.parseColor("#f2f2f2"));
                answerOneText.setTextColor(Color.parseColor("#ff666666"));
                answerTwoText.setBackgroundColor(Color.parseColor("#f2f2f2"));
                answerTwoText.setTextColor(Color.parseColor("#ff666666"));
                // Example: at step 1 this click ticks icon 1, writes question 2's options and sets
                // step to 2. At step 2 the same button is wrong, so step stays at 2 until B is
                // chosen.
                if (step == 1) {
                    radioIcon1.setImageResource(R.drawable.radio_selected_img);
                    answerOneText.setText("A 做单完成后随便截图提交");
                    answerTwoText.setText("B 做单完成后，提交正确的做单截图，等待审核");
                    step = step + 1;
                } else if (step == 2) {
                    answerOneText.setBackgroundColor(Color.parseColor("#f44848"));
                    answerOneText.setTextColor(Color.parseColor("#ffffff"));
                    answerTipText.setText("正确答案：B");
                    answerTipText.setVisibility(View.VISIBLE);
                } else if (step == 3) {
                    answerOneText.setBackgroundColor(Color.parseColor("#f44848"));
                    answerOneText.setTextColor(Color.parseColor("#ffffff"));
                    answerTipText.setText("正确答案：B");
                    answerTipText.setVisibility(View.VISIBLE);
                } else if (step == 4) {
                    radioIcon4.setImageResource(R.drawable.radio_selected_img);
                    answerOneText.setText("A 做单不通过的话，首先检查自己是否明确按照做单要求完成的;联系悬赏主沟通不通过原因，确定无误后可再次重新提交");
                    answerTwoText.setText("B 做单不通过直接找悬赏主开骂");
                    step = step + 1;
                } else if (step == 5) {
                    // Last question: the tick is set and submission starts; the screen closes only
                    // if the server reports success.
                    radioIcon5.setImageResource(R.drawable.radio_selected_img);
                    presenter.submitAnswer();
                }
            }
        });

        // Option B is correct for questions 2 and 3 and wrong for 1, 4 and 5; the wrong branches
        // leave step unchanged.
        answerTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerTipText.setVisibility(View.GONE);
                answerOneText.setBackgroundColor(Color.parseColor("#f2f2f2"));
                answerOneText.setTextColor(Color.parseColor("#ff666666"));
                answerTwoText.setBackgroundColor(Color.parseColor("#f2f2f2"));
                answerTwoText.setTextColor(Color.parseColor("#ff666666"));
                if (step == 1) {
                    answerTwoText.setBackgroundColor(Color.parseColor("#f44848"));
                    answerTwoText.setTextColor(Color.parseColor("#ffffff"));
                    answerTipText.setText("正确答案：A");
                    answerTipText.setVisibility(View.VISIBLE);
                } else if (step == 2) {
                    radioIcon2.setImageResource(R.drawable.radio_selected_img);
                    answerOneText.setText("A 做单提交后马上给悬赏主发消息要求审核");
                    answerTwoText.setText("B 做单提交后不着急，参考要求设定的审核时间，审核时间内悬赏主自己会审核，超过时间系统会自动审核通过");
                    step = step + 1;
                } else if (step == 3) {
                    radioIcon3.setImageResource(R.drawable.radio_selected_img);
                    answerOneText.setText("A 做任务需要先报名，再按需求做对应的任务，如果报名超时，及时重新报名");
                    answerTwoText.setText("B 先做任务再报名，报名超时了也不用管");
                    step = step + 1;
                } else if (step == 4) {
                    answerTwoText.setBackgroundColor(Color.parseColor("#f44848"));
                    answerTwoText.setTextColor(Color.parseColor("#ffffff"));
                    answerTipText.setText("正确答案：A");
                    answerTipText.setVisibility(View.VISIBLE);
                } else if (step == 5) {
                    answerTwoText.setBackgroundColor(Color.parseColor("#f44848"));
                    answerTwoText.setTextColor(Color.parseColor("#ffffff"));
                    answerTipText.setText("正确答案：A");
                    answerTipText.setVisibility(View.VISIBLE);
                }
            }
        });
        presenter = new QuestionPresenter(this);
    }

    @Override
    public void onDestroy() {
        if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
            this.subscriptions = null;
        }
        // Cancels any submission still in flight through the presenter, so its callbacks do not
        // reach the activity after it is destroyed.
        presenter.onAction();
        super.onDestroy();
    }
}
