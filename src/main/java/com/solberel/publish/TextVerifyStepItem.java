/*
 * Manages a text-only publish step whose output type is "verify"; it has no image, so
 * onImageSelected and onActivityResult do nothing. getView or bindView must run first to create
 * the views that toParam and setPosition use. Unlike the picture steps, toParam builds a new
 * TaskStep on each call and takes its order from getIndex(), which setPosition keeps current
 * through setIndex.
 */
package com.solberel.publish;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.solberel.common.user.TaskDetail.TaskDetailStep;

public class TextVerifyStepItem extends PublishStep {
	private Context context;
	private ViewGroup container;
	private View stepView;
	private TextView stepOrder, explainLimitText;
	private EditText descInput;
	private PublishView callback;

	public TextVerifyStepItem(Context context, ViewGroup container, PublishView callback) {
		// 步骤类型：文字验证
		super(3);
		stepOrder = null;
		explainLimitText = null;
		this.callback = null;

		this.context = context;
		this.container = container;
		this.callback = callback;
	}

	@Override
	public void onImageSelected(Uri uri, int requestCode) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		stepView = inflater.inflate(R.layout.publish_step_item_text_verify, null, false);

		explainLimitText = stepView.findViewById(R.id.text_verify_limit_text);

		final ImageView deleteBtn = stepView.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Detaches the view, then passes this step to callback.showImageUpload.
				container.removeView(stepView);

				callback.showImageUpload(TextVerifyStepItem.this);
			}
		});

		stepOrder = stepView.findViewById(R.id.step_order);

		// 设置默认的序号
		stepOrder.setText("" + getIndex());

		descInput = stepView.findViewById(R.id.desc_input);

		descInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Limit shown here is 250, for example 40 characters give "40/250"; the counter is
				// display only.
				explainLimitText.setText(charSequence.length() + "/250");
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		return stepView;
	}

	/**
	 * Same as toParam() != null, because toParam returns null exactly when the content is empty.
	 */
	@Override
	public boolean isComplete() {
		TaskInfo.TaskStep data = toParam();
		if (data == null) {
			return false;
		}
		return !TextUtils.isEmpty(data.content);
	}

	@Override
	public TaskInfo.TaskStep toParam() {
		// New object on each call, so callers never share it with this item; url is always empty.
		TaskInfo.TaskStep data = new TaskInfo.TaskStep();
		String desc = descInput.getText().toString();
		data.type = "verify";
		// Example: after setPosition(3), getIndex() is 3 and order becomes "3".
		data.order = "" + getIndex();
		data.content = desc;
		data.url = "";

		if (TextUtils.isEmpty(desc)) {
			// 如果没有文字，则当做没有这个步骤
			return null;
		}

		return data;
	}

	/**
	 * Updates the label and the index together, so the next toParam reports the same number that
	 * is shown.
	 */
	@Override
	public void setPosition(int position) {
		stepOrder.setText("" + position);
		setIndex(position);
	}

	/**
	 * Only displays step.stepOrder and does not call setIndex, so toParam's order still comes from
	 * getIndex() until setPosition runs.
	 */
	public View bindView(TaskDetailStep step) {
		LayoutInflater inflater = LayoutInflater.from(context);
		stepView = inflater.inflate(R.layout.publish_step_item_text_verify, null, false);

		explainLimitText = stepView.findViewById(R.id.text_verify_limit_text);

		descInput = stepView.findViewById(R.id.desc_input);

		stepOrder = stepView.findViewById(R.id.step_order);
		// 设置默认的序号
		stepOrder.setText("" + step.stepOrder);

		// Set before the watcher is attached, which is why the counter is set explicitly at the
		// end.
		descInput.setText(step.stepContent);

		ImageView deleteBtn = stepView.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				container.removeView(stepView);

				callback.showImageUpload(TextVerifyStepItem.this);
			}
		});

		descInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				explainLimitText.setText(charSequence.length() + "/250");
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Expects step.stepContent to be non-null, since its length is read.
		explainLimitText.setText(step.stepContent.length() + "/250");

		return stepView;
	}
}
