/*
 * Shows a full-width dialog with the remaining count of a task under refresh, a spinning circle
 * and a cancel button. The presenter loads the remaining count when the screen opens, and cancel
 * asks it to stop the refresh. The cancel result's message is shown as a toast and the screen
 * closes.
 */
package com.solberel.missionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;

/**
 * 刷新剩余
 */
public class RefreshRemaningActivity extends BaseActivity implements RefreshTaskView {
    /**
     * Private, so callers supply the task id through launch.
     */
    private static final String EXTRA_TASK_ID = "task_id";
    private TextView leftNumText = null;
    private ImageView closeButton = null;
    private ImageView circleImage = null;

    private TextView cancelButton = null;

    private CancelRefreshPresenter presenter = null;

    private String taskId = "";

    /**
     * Started without a result, so the caller is not notified when this screen closes.
     */
    public static void launch(Activity activity, String taskId) {
        Intent intent = new Intent(activity, RefreshRemaningActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void showRemainCount(TaskRemainResult remainResult) {
        leftNumText.setText(String.valueOf(remainResult.remainCount));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    public void showCancelResult(TopResult cancelResult) {
        showToast(cancelResult.message);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
        setContentView(R.layout.activity_refresh_remaning);
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        leftNumText = findViewById(R.id.left_num);
        closeButton = findViewById(R.id.close_btn);
        circleImage = findViewById(R.id.circle);
        cancelButton = findViewById(R.id.cancle_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelRefresh(taskId);
            }
        });

        // The rotation starts as soon as the screen is created and runs for as long as the
        // animation resource defines.
        Animation refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_remaining_circle);
        LinearInterpolator interpolator = new LinearInterpolator(); //设置匀速旋转
        refreshAnimation.setInterpolator(interpolator);
        circleImage.startAnimation(refreshAnimation);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created after the click listeners, which read the presenter only when clicked.
        presenter = new CancelRefreshPresenter(this);
        presenter.loadTaskRemain(taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy to the presenter, just as the other two screens do.
        presenter.onAction();
    }
}
