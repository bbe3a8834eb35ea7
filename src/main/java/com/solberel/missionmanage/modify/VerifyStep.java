/*
 * Builds and manages one text-only "verify" step in the same task-editing screen: a description
 * box with a 250-character counter and a delete button. The view comes either blank from
 * createView or pre-filled from createViewFromDetail, and toStepData reads the result back from
 * descInput. No data object is kept between calls, and image results are ignored.
 */
package com.solberel.missionmanage.modify;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.user.TaskDetail;
import com.solberel.publish.TaskInfo;

public class VerifyStep extends MissionStep {
    private Context context = null;
    private ViewGroup container = null;
    private View itemView = null;
    private EditText descInput = null;
    private TextView limitText = null;
    private TextView stepOrder = null;
    private MissionManageView callback = null;

    public VerifyStep(Context context, ViewGroup container, MissionManageView callback) {
        super(3);
        this.context = context;
        this.callback = callback;
        this.container = container;
    }

    /**
     * Builds a new TaskStep on each call. The url is always "", and the order comes from
     * getOrder(). It returns null whenever the description is empty, and it needs a view built
     * first because descInput is read.
     */
    @Override
    public TaskInfo.TaskStep toStepData() {
        TaskInfo.TaskStep stepData = new TaskInfo.TaskStep();
        String desc = descInput.getText().toString();

        stepData.type = "verify";
        stepData.order = getOrder() + "";
        stepData.content = desc;
        stepData.url = "";

        if (TextUtils.isEmpty(desc)) {
            return null;
        } else {
            return stepData;
        }
    }

    @Override
    public View createView() {
        itemView = LayoutInflater.from(context).inflate(R.layout.publish_step_item_text_verify, null, false);
        limitText = itemView.findViewById(R.id.text_verify_limit_text);
        ImageView delStep = itemView.findViewById(R.id.delete_btn);
        delStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a verify step notifies the callback through showLabelInfo instead of
                // the refreshTaskItems call used by collect steps.
                container.removeView(itemView);
                callback.showLabelInfo(VerifyStep.this);
            }
        });
        stepOrder = itemView.findViewById(R.id.step_order);
        stepOrder.setText(getOrder() + "");
        descInput = itemView.findViewById(R.id.desc_input);
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter only displays the length. For example, 40 characters shows "40/250".
                limitText.setText(s.length() + "/250");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return itemView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onOrderChanged(int newOrder) {
        stepOrder.setText(newOrder + "");
        setOrder(newOrder);
    }

    /**
     * Only the content and order from the detail reach the view. The detail's order is shown on
     * the label but is not passed to setOrder.
     */
    public View createViewFromDetail(TaskDetail.TaskDetailStep detailStep) {
        itemView = LayoutInflater.from(context).inflate(R.layout.publish_step_item_text_verify, null, false);
        limitText = itemView.findViewById(R.id.text_verify_limit_text);
        descInput = itemView.findViewById(R.id.desc_input);
        stepOrder = itemView.findViewById(R.id.step_order);
        stepOrder.setText(detailStep.stepOrder + "");
        descInput.setText(detailStep.stepContent);

        ImageView delStep = itemView.findViewById(R.id.delete_btn);
        delStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(itemView);
                callback.showLabelInfo(VerifyStep.this);
            }
        });
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                limitText.setText(s.length() + "/250");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher was added after setText, so it never saw the initial text and the counter is
        // set here directly. This requires stepContent to be non-null.
        limitText.setText(detailStep.stepContent.length() + "/250");
        return itemView;
    }
}
