/*
 * Mission step where the user types a verification answer: the step's content is shown as the
 * input hint, then stepContent is reused to carry the typed text.
 */
package com.solberel.domission;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.user.TaskDetail;

public class TextVerifyMissionStep extends MissionStep{
    private Context context;
    private View rootView;
    private TextView orderText = null;
    private EditText input;
    private TaskDetail.TaskDetailStep stepData = null;

    public TextVerifyMissionStep(Context context, TaskDetail.TaskDetailStep step) {
        super(TYPE_TEXT_VERIFY);
        this.context = context;
        stepData = step;
    }

    @Override
    public TaskDetail.TaskDetailStep getStepData() {
        // input is assigned in createView, so that must run first; each call overwrites
        // stepContent with the current text.
        stepData.stepContent = input.getText().toString();
        return stepData;
    }

    @Override
    public View createView() {
        // 创建 View
        rootView = LayoutInflater.from(context).inflate(R.layout.do_mission_step_text_verify, null);

        orderText = rootView.findViewById(R.id.step_order);
        input = rootView.findViewById(R.id.desc);

        orderText.setText("" + stepData.stepOrder);
        // 描述显示为输入框提示，desc 之后存放用户输入
        input.setHint(stepData.stepContent);
        // Cleared so that stepContent holds only user input from here on.
        stepData.stepContent = "";

        return rootView;
    }

    @Override
    public void setOrder(int order) {
        stepData.stepOrder = order;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 文字验证步骤不实现该回调
    }
}
