/*
 * Shows a text-entry step whose instruction is the input hint. The answer StepInfo is built in
 * getView and prefilled from any earlier submission. The typed text is copied into it, and into
 * the step itself, each time getStepInfo or getDetail is called. getView must run before those two
 * methods and before bindStep, since they all read inputView.
 */
package com.solberel.recheck;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.user.TaskDetail;

public class TextVerifyStepView extends RecheckStep {
    private TextView stepOrderView = null;
    private View rootView;
    private Context context;
    private TaskDetail.TaskDetailStep step = null;

    private StepListResponse.StepInfo task = null;

    private EditText inputView;

    public TextVerifyStepView(Context context, TaskDetail.TaskDetailStep step) {
        // Type constant for RecheckStep; see PicTextStepView.
        super(3);
        this.context = context;
        this.step = step;
    }

    /**
     * 获取 View
     */
    @Override
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.do_mission_step_text_verify, null);

        stepOrderView = rootView.findViewById(R.id.step_order);
        inputView = rootView.findViewById(R.id.desc);

        stepOrderView.setText("" + step.stepOrder);

        // The instruction is a hint, so it vanishes once the user types.
        inputView.setHint(step.stepContent);

        task = new StepListResponse.StepInfo();
        task.stepRecordId = step.id;
        task.taskId = step.taskId;
        task.taskOrderId = "" + step.stepOrder;
        task.stepId = "" + step.id;
        task.stepOrder = step.stepOrder;
        task.stepType = step.type;
        task.stepTitle = step.stepTitle;

        if (step.submitInfo != null) {
            task.stepContent = step.submitInfo.stepContent;
            task.stepUrl = step.submitInfo.stepUrl;
            // A submission with empty or null content leaves the field blank.
            inputView.setText(!TextUtils.isEmpty(task.stepContent)? step.submitInfo.stepContent: "");
        }

        return rootView;
    }

    @Override
    public void onItemAction(int pos) {
        step.stepOrder = pos;
    }

    @Override
    public void onImagePicked(Uri imgUri) {

    }

    @Override
    public StepListResponse.StepInfo getStepInfo() {
        // Reads the field on each call, so the answer always reflects the current text.
        task.stepContent = inputView.getText().toString();
        return task;
    }

    @Override
    public TaskDetail.TaskDetailStep getDetail() {
        // This replaces step.stepContent, the hint source, so a later getView shows the typed text
        // as the hint.
        step.stepContent = inputView.getText().toString();
        return step;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void bindStep(StepListResponse.StepInfo task) {
        // Later getStepInfo calls write into this passed object rather than the one built in
        // getView.
        this.task = task;
        inputView.setText(task.stepContent);
    }
}
