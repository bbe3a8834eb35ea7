/*
 * Manages one publish step made of a description plus an optional uploaded picture, and gives its
 * output the type "collect". getView creates an empty editor and bindView restores one from a
 * TaskDetailStep; one of them must run before toParam, isComplete or setPosition, which all use
 * the views they look up. Images come in through onImageSelected or onActivityResult, are uploaded
 * with TaskApi, and a successful result is kept in uploadedPhoto. toParam writes text and image
 * url into the shared stepData object and returns null when neither is present.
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

public class ShortcutStepItem extends PublishStep {
	private Context context;
	private ViewGroup container;
	private View stepView;
	private RelativeLayout addImgButton;
	private ImageView picView, deleteImgButton;
	private TextView stepOrder, explainLimitText;
	private EditText descInput;
	private PublishView callback;

	/**
	 * Single object returned by every toParam call and changed in place; bindView fills it from
	 * the saved step.
	 */
	private TaskInfo.TaskStep stepData;

	/**
	 * Holds the subscription of each upload started in uploadImage.
	 */
	private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
	/**
	 * Result of the last upload with a non-empty url; toParam prefers its url over stepData.url,
	 * and the image delete button resets it to null.
	 */
	private UploadResult uploadedPhoto;

	public ShortcutStepItem(Context context, ViewGroup container, PublishView callback) {
		// 步骤类型：截图
		super(1);
		this.addImgButton = null;
		this.picView = null;
		this.deleteImgButton = null;
		this.explainLimitText = null;
		this.stepOrder = null;
		this.callback = null;
		this.stepData = null;
		uploadedPhoto = null;

		this.context = context;
		this.container = container;
		this.callback = callback;

		this.stepData = new TaskInfo.TaskStep();
	}

	/**
	 * Each call inflates a new layout and replaces all view fields, so later reads by toParam use
	 * the view returned last.
	 */
	@Override
	public View getView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		stepView = inflater.inflate(R.layout.publish_step_item_shortcut, null, false);

		explainLimitText = stepView.findViewById(R.id.shortcut_explain_limit_text);

		final ImageView deleteBtn = stepView.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The view leaves the container before callback.showUserInfo runs; stepData is not
				// reset.
				container.removeView(stepView);

				callback.showUserInfo(ShortcutStepItem.this);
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
				// Shows the current length against 200, for example 42 characters give "42/200";
				// nothing here limits the input.
				explainLimitText.setText(charSequence.length() + "/200");
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		addImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only notifies the callback with this step; an upload begins when onImageSelected
				// or onActivityResult is later called on this item.
				callback.showMemberList(ShortcutStepItem.this);
			}
		});

		deleteImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				picView.setVisibility(View.GONE);
				deleteImgButton.setVisibility(View.GONE);

				// Clearing uploadedPhoto as well as the url keeps toParam from restoring the
				// removed image on its next call.
				stepData.url = "";
				uploadedPhoto = null;
			}
		});

		return stepView;
	}

	/**
	 * Goes through toParam, which also updates stepData. Because toParam returns null exactly when
	 * text and url are both empty, a non-null result always passes the final check.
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
	 * Example: with text "done" and no image, url stays as before (empty on a new item) and the
	 * step is returned with content "done"; with empty text and a url left by bindView, the step
	 * is still returned.
	 */
	@Override
	public TaskInfo.TaskStep toParam() {
		String desc = descInput.getText().toString();
		stepData.type = "collect";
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
	 * The shown number and stepData.order are changed together; this class sets order only here
	 * and in bindView.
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
	 * Uses only the first photo in the list under the "keyOfEasyPhotosResult" extra; resultCode is
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
		Photo photo = photos.get(0);
		uploadImage(photo.uri, requestCode);
	}

	/**
	 * Passes the request code as the position argument of uploadGuideImage. Work runs on the io
	 * scheduler and callbacks on the main thread, which the view changes in onNext need; the
	 * loading message appears as soon as the upload is subscribed.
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

										// Failure hides the picture and its delete button but
										// leaves uploadedPhoto unchanged, so an earlier successful
										// url is still used by toParam.
										if (uploadResult == null || TextUtils.isEmpty(uploadResult.url)) {
											callback.showError("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");

											picView.setVisibility(View.GONE);
											deleteImgButton.setVisibility(View.GONE);
											return;
										}

										// Kept only when the url is non-empty, so toParam reads
										// this url from its next call onward.
										uploadedPhoto = uploadResult;

										picView.setVisibility(View.VISIBLE);
										deleteImgButton.setVisibility(View.VISIBLE);

										Glide.with(context).load(uploadedPhoto.url).into(picView);
									}

									@Override
									public void onError(Throwable e) {
										// Hides the loading indicator and shows the throwable's
										// message; no view or field of this step changes.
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
	 * Copies every field of the saved step into stepData, including type, which toParam later
	 * replaces with "collect". The view is built as in getView, but the number shown is
	 * step.stepOrder rather than getIndex().
	 */
	public View bindView(TaskDetailStep step) {
		stepData.content = step.stepContent;
		stepData.order = "" + step.stepOrder;
		stepData.title = step.stepTitle;
		stepData.url = step.stepUrl;
		stepData.type = step.type;

		LayoutInflater inflater = LayoutInflater.from(context);
		stepView = inflater.inflate(R.layout.publish_step_item_shortcut, null, false);

		explainLimitText = stepView.findViewById(R.id.shortcut_explain_limit_text);

		picView = stepView.findViewById(R.id.img);
		descInput = stepView.findViewById(R.id.desc_input);
		addImgButton = stepView.findViewById(R.id.add_img_btn);
		deleteImgButton = stepView.findViewById(R.id.delete_img_btn);

		ImageView deleteBtn = stepView.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				container.removeView(stepView);

				callback.showUserInfo(ShortcutStepItem.this);
			}
		});

		stepOrder = stepView.findViewById(R.id.step_order);

		// 设置默认的序号
		stepOrder.setText("" + step.stepOrder);

		// Only stepData.url records a restored image; uploadedPhoto remains null until a new
		// upload succeeds.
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

		// The text is set before the watcher exists, so the counter would not update for it; it is
		// set by hand once the watcher is in place.
		this.descInput.setText(step.stepContent);
		this.descInput.addTextChangedListener(new TextWatcher() {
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
		// step.stepContent must be non-null here, as its length is read.
		explainLimitText.setText(step.stepContent.length() + "/200");

		addImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.showMemberList(ShortcutStepItem.this);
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
