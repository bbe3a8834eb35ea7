/*
 * Builds and manages one publish step that pairs a description with an optional uploaded picture,
 * marked with type "desp" in its output. Either getView, which makes a blank editor, or bindView,
 * which fills one from a saved TaskDetailStep, must run first, because toParam, isComplete and
 * setPosition read the views those methods look up. A picked image arrives through onImageSelected
 * or onActivityResult; both upload it with TaskApi and keep a successful result in uploadedPhoto.
 * toParam then writes the current text and that upload into the reused stepData object, and
 * returns null when both are empty.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail.TaskDetailStep;

import java.util.ArrayList;

public class PicTextStepItem extends PublishStep {
	private Context context;
	private ViewGroup container;
	private View stepView;
	private RelativeLayout addImgButton;
	private ImageView picView, deleteImgButton;
	private TextView stepOrder, explainLimitText;
	private EditText descInput;
	private PublishView callback;

	/**
	 * Reused by every toParam call, so callers get the same mutable object each time; bindView
	 * seeds it from a saved step.
	 */
	private TaskInfo.TaskStep stepData;

	/**
	 * Collects the subscription of each upload started by uploadImage.
	 */
	private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
	/**
	 * Last upload that came back with a non-empty url; while set, toParam copies its url over
	 * stepData.url, and the image delete button clears it.
	 */
	private UploadResult uploadedPhoto;

	public PicTextStepItem(Context context, ViewGroup container, PublishView callback) {
		// 步骤类型：图文说明
		super(2);
		addImgButton = null;
		picView = null;
		deleteImgButton = null;
		stepOrder = null;
		explainLimitText = null;
		this.callback = null;
		stepData = null;
		uploadedPhoto = null;

		this.context = context;
		this.container = container;
		this.callback = callback;

		this.stepData = new TaskInfo.TaskStep();
	}

	/**
	 * Inflates a new layout on each call and rebinds every view field, so toParam and the
	 * listeners work on the most recently returned view.
	 */
	@Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		stepView = inflater.inflate(R.layout.publish_step_item_pic_text, null, false);

		explainLimitText = stepView.findViewById(R.id.pic_text_explain_limit);

		final ImageView deleteBtn = stepView.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Detaches this step's view from the shared container before telling the callback;
				// stepData and uploadedPhoto keep their values.
				container.removeView(stepView);
				callback.showTaskTypeList(PicTextStepItem.this);
			}
		});

		stepOrder = stepView.findViewById(R.id.step_order);

		// 设置默认的序号
		stepOrder.setText("" + getIndex());

		picView = stepView.findViewById(R.id.img);
		descInput = stepView.findViewById(R.id.desc_input);
		addImgButton = stepView.findViewById(R.id.add_img_btn);
		deleteImgButton = stepView.findViewById(R.id.delete_img_btn);

		descInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Only updates the counter label, for example 15 characters show "15/200".
				explainLimitText.setText(charSequence.length() + "/200");
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		addImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only hands this step to the callback; an upload starts later, when
				// onImageSelected or onActivityResult is called on this item.
				callback.showTaskMore(PicTextStepItem.this);
			}
		});

		deleteImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				picView.setVisibility(View.GONE);
				deleteImgButton.setVisibility(View.GONE);

				// Both must be cleared: with uploadedPhoto null, toParam no longer puts a url
				// back, so a step whose text is also empty then yields null.
				stepData.url = "";
				uploadedPhoto = null;
			}
		});

		return stepView;
	}

	/**
	 * Runs toParam, so it also writes the current text, type and upload url into stepData. Since
	 * toParam returns null exactly when text and url are both empty, any non-null result passes
	 * the second check.
	 */
	@Override
	public boolean isComplete() {
		TaskInfo.TaskStep data = toParam();
		if (data == null) {
			return false;
		}
		return !TextUtils.isEmpty(data.content) || !TextUtils.isEmpty(data.url);
	}

	/**
	 * Reads the live editor text on every call. Example: after bindView with stepUrl "a.jpg" and
	 * no new upload, url stays "a.jpg" and the step is returned even with empty text; after the
	 * image delete button, url is "" and empty text gives null.
	 */
	@Override
	public TaskInfo.TaskStep toParam() {
		String desc = descInput.getText().toString();
		stepData.type = "desp";
		stepData.content = desc;

		if (uploadedPhoto != null) {
			// 最后保存的图片地址
			stepData.url = uploadedPhoto.url;
		}

		if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(stepData.url)) {
			// 如果既没有文字，没有图片，则当做没有这个步骤
			return null;
		}

		return stepData;
	}

	/**
	 * Sets both the shown number and stepData.order; in this class the order in the output is set
	 * only here or in bindView.
	 */
	@Override
	public void setPosition(int position) {
		stepOrder.setText("" + position);
		stepData.order = "" + position;
	}

	@Override
	public void onImageSelected(Uri uri, int requestCode) {
		uploadImage(uri, requestCode);
	}

	/**
	 * Takes the first entry of the photo list stored under the "keyOfEasyPhotosResult" extra;
	 * resultCode is not looked at.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
		Photo photo = photos.get(0);
		uploadImage(photo.uri, requestCode);
	}

	/**
	 * The request code is passed on as the position argument of uploadGuideImage. The request runs
	 * on the io scheduler and results come back on the main thread, where onNext changes views;
	 * doOnSubscribe shows the loading message once the upload is subscribed.
	 */
	private void uploadImage(Uri uri, final int position) {
		TaskApi api = new TaskApi(context);
		subscriptions.add(
				api.uploadGuideImage(uri, position).subscribeOn(rx.schedulers.Schedulers.io())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.doOnSubscribe(new rx.functions.Action0() {
							@Override
							public void call() {
								callback.showLoading("\u56fe\u7247\u4e0a\u4f20\u4e2d, \u8bf7\u7a0d\u5019...");
							}
						})
						.subscribe(new rx.Subscriber<UploadResult>() {

									@Override
									public void onNext(UploadResult uploadResult) {
										callback.dismissLoading();

										// A null result or an empty url counts as failure: the
										// picture is hidden, but uploadedPhoto keeps whatever
										// value it had before.
										if (uploadResult == null || TextUtils.isEmpty(uploadResult.url)) {
											callback.showError("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");

											picView.setVisibility(View.GONE);
											deleteImgButton.setVisibility(View.GONE);
											return;
										}

										// Stored only on success, so the next toParam call copies
										// this url into stepData.
										uploadedPhoto = uploadResult;

										picView.setVisibility(View.VISIBLE);
										deleteImgButton.setVisibility(View.VISIBLE);

										Glide.with(context).load(uploadedPhoto.url).into(picView);
									}

									@Override
									public void onError(Throwable e) {
										// Hides the loading indicator, then reports the
										// throwable's message through the callback.
										callback.dismissLoading();

										callback.showError(e.getMessage());
									}

									@Override
									public void onCompleted() {
									}
								}
						));
	}



	/**
	 * Restores a saved step: stepData takes every field from step, including its type, which the
	 * next toParam replaces with "desp". The view setup follows getView, except that the shown
	 * number comes from step.stepOrder instead of getIndex().
	 */
	public View bindView(TaskDetailStep step) {
		stepData.content = step.stepContent;
		stepData.order = "" + step.stepOrder;
		stepData.title = step.stepTitle;
		stepData.url = step.stepUrl;
		stepData.type = step.type;

		LayoutInflater inflater = LayoutInflater.from(context);
		stepView = inflater.inflate(R.layout.publish_step_item_pic_text, null, false);

		explainLimitText = stepView.findViewById(R.id.pic_text_explain_limit);

		stepOrder = stepView.findViewById(R.id.step_order);
		picView = stepView.findViewById(R.id.img);
		descInput = stepView.findViewById(R.id.desc_input);
		addImgButton = stepView.findViewById(R.id.add_img_btn);
		deleteImgButton = stepView.findViewById(R.id.delete_img_btn);

		ImageView deleteBtn = stepView.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				container.removeView(stepView);

				callback.showTaskTypeList(PicTextStepItem.this);
			}
		});

		// 设置默认的序号
		stepOrder.setText("" + step.stepOrder);

		// Set before the watcher is added, so the watcher does not run for this text; the counter
		// is therefore set explicitly after the watcher is added.
		descInput.setText(step.stepContent);

		// uploadedPhoto stays null here, so the url of a restored image lives only in stepData.url
		// until a new upload or the image delete button replaces it.
		if (TextUtils.isEmpty(step.stepUrl)) {
			picView.setVisibility(View.GONE);
			deleteImgButton.setVisibility(View.GONE);
		} else {
			picView.setVisibility(View.VISIBLE);
			deleteImgButton.setVisibility(View.VISIBLE);

			Glide.with(context)
					.load(step.stepUrl)
					.into(picView);
		}



		descInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				explainLimitText.setText(charSequence.length() + "/200");
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Expects step.stepContent to be non-null, since its length is read here.
		explainLimitText.setText(step.stepContent.length() + "/200");

		addImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.showTaskMore(PicTextStepItem.this);
			}
		});

		deleteImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				picView.setVisibility(View.GONE);
				deleteImgButton.setVisibility(View.GONE);

				stepData.url = "";
				uploadedPhoto = null;
			}
		});

		return stepView;
	}
}
