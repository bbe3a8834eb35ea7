/*
 * Lets the user recommend a task. onCreate reads the task id and asks RecommendPresenter for the
 * remaining slots and the task balance. The confirm button submits the entered count. The
 * presenter answers through the TaskManageView callbacks, and a successful creation returns
 * RESULT_OK to the caller and closes the page.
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
 * 推荐: recommends a task for a number of slots, all paid (paymentNum) from the task balance by
 * the server.
 */
public class SetRecommandActivity extends BaseActivity implements TaskManageView {
    public static final String EXTRA_TASK_ID = "task_id";

    private RecommendPresenter presenter = null;
    private EditText numInput = null;
    private TextView remainText = null;
    private TextView balanceText = null;
    /**
     * Replaced in onCreate by the intent extra, which is null when the page was started without
     * it.
     */
    private String taskId = "";

    public static void start(Activity activity, int requestCode, String taskId) {
        Intent intent = new Intent(activity, SetRecommandActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_recommand);
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        numInput = findViewById(R.id.num_input);
        remainText = findViewById(R.id.remain_text);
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
                // An empty field counts as 0 and is rejected below with the same prompt as an
                // explicit 0.
                int total = TextUtils.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);
                if (total <= 0) {
                    showError("请输入推荐数量");
                    return;
                }
                // The entered count is passed for both count arguments.
                presenter.createRecommend(taskId, total, total);
            }
        });
        // Created after the listeners are set but before any click can be handled, so the confirm
        // handler always finds it.
        presenter = new RecommendPresenter(this);
        presenter.loadRecommendCheck(taskId);
        presenter.loadUserFund();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    @Override
    public void showUserFund(TaskInfo info) {
        // Shows the balance as the server sent it, with no rounding.
        balanceText.setText("任务余额：¥" + info.taskBalance);
    }

    @Override
    public void showTaskData(TaskDataResult result) {
        // Shows the remaining slot count exactly as the server sent it in data.
        remainText.setText("剩余推荐位：" + result.data);
    }

    @Override
    public void showTaskDone(TaskDoneResult result) {
        showToast("推荐成功");
        // RESULT_OK tells the caller, which started this page for a result, that a recommendation
        // was made.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
