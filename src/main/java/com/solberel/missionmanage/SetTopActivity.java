/*
 * Screen that asks how many top slots to buy for one task and submits the order through
 * TaskTopPresenter. On creation it wires the close and confirm buttons, then asks the presenter
 * for the remaining slots and the user's fund. The presenter answers through the TaskTopView
 * callbacks, which fill the three text views. Confirm reads the typed count and hands the
 * presenter both the total and the share that top cards do not cover. A successful order returns
 * RESULT_OK to the caller.
 */
package com.solberel.missionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.TaskInfo;

/**
 * 置顶: tops a task for a number of slots; the user's top cards pay first and the rest
 * (paymentNum) is paid from the task balance by the server.
 */
public class SetTopActivity extends BaseActivity implements TaskTopView {
    public static final String EXTRA_TASK_ID = "task_id";

    private TaskTopPresenter presenter = null;
    private EditText numInput = null;
    private TextView remainText = null;
    private TextView propNumText = null;
    private TextView balanceText = null;
    /**
     * Replaced in onCreate by the start extra, which is null if the starter did not put one.
     */
    private String taskId = "";
    /**
     * Top-card count from the last fund reply; it stays 0 until showUserFund runs, so confirming
     * before then treats every slot as paid from the balance.
     */
    private int propNum = 0;

    public static void start(Activity activity, int requestCode, String taskId) {
        Intent intent = new Intent(activity, SetTopActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_top);
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        numInput = findViewById(R.id.num_input);
        remainText = findViewById(R.id.remain_text);
        propNumText = findViewById(R.id.prop_num_text);
        balanceText = findViewById(R.id.balance_remain);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = numInput.getText().toString();
                // An empty field counts as 0 and is rejected just below with the prompt.
                int total = TextUtils.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);
                if (total <= 0) {
                    showError("请输入置顶数量");
                    return;
                }
                // The third argument is the slots beyond the top cards, floored at 0: a total of 5
                // with 2 cards sends 3, and a total of 2 with 5 cards sends 0.
                presenter.createTask(taskId, total, Math.max(0, total - propNum));
            }
        });
        presenter = new TaskTopPresenter(this);
        presenter.checkRemain(taskId);
        presenter.loadFund();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    @Override
    public void showUserFund(TaskInfo info) {
        // The count arrives as a wider number and is narrowed to int here.
        propNum = (int) info.taskTopNum;
        propNumText.setText("置顶卡：" + propNum);
        balanceText.setText("任务余额：¥" + info.taskBalance);
    }

    @Override
    public void showRemain(RemainResult result) {
        remainText.setText("剩余置顶位：" + result.data);
    }

    @Override
    public void showTaskCreated(CreateTaskResult result) {
        showToast("置顶成功");
        // RESULT_OK lets a caller that used start with a request code tell a completed order from
        // a plain close.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
