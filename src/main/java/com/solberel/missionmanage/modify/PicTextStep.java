/*
 * One picture-and-text mission step. It owns its row view, an optional uploaded image and a
 * TaskInfo.TaskStep holding its data. The row is built either empty by createView or from loaded
 * data by bindView, and one of them must run before toStepData or onOrderChanged, which read its
 * widgets. Tapping add-image asks the listener to start picking. The pick result comes back
 * through onActivityResult, which uploads the first photo. toStepData then merges the text, the
 * order and the current image URL into stepData.
 */
package com.solberel.missionmanage.modify;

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
import com.solberel.common.user.TaskDetail;
import com.solberel.publish.TaskApi;
import com.solberel.publish.TaskInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;

public class PicTextStep extends MissionStep {
    private Context context = null;
    private MissionManageView listener = null;
    private ViewGroup container;
    private View rootView;
    private EditText descInput;
    private RelativeLayout addImageButton = null;
    private ImageView imageView = null;
    private ImageView deleteImageButton = null;
    private TextView orderText = null;
    private TextView limitText = null;
    private TaskInfo.TaskStep stepData = null;
    /**
     * Holds this step's upload requests.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set only by a successful upload and cleared by the image delete button. While set, its URL
     * takes precedence over stepData.url.
     */
    private UploadResult uploadedImage = null; // 已上传的图片

    public PicTextStep(Context context, ViewGroup container, MissionManageView listener) {
        super(MissionStep.TYPE_PIC_TEXT);
        this.context = context;
        this.container = container;
        this.listener = listener;

        stepData = new TaskInfo.TaskStep();
    }

    private void uploadImage(Uri localUri, int requestCode) {
        TaskApi taskApi = new TaskApi(context);
        // The requestCode passed in from onActivityResult is forwarded unchanged to the upload
        // call.
        subscriptions.add(taskApi.uploadGuideImage(localUri, requestCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        listener.showLoading("图片上传中, 请稍候...");
                    }
                })
                .subscribe(new Subscriber<UploadResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UploadResult uploadResult) {
                listener.dismissLoading();
                // A missing result or an empty URL hides the image but leaves uploadedImage as it
                // was. An earlier successful upload therefore still counts in toStepData.
                if (uploadResult == null || TextUtils.isEmpty(uploadResult.url)) {
                    listener.showToast("图片上传失败");
                    imageView.setVisibility(View.GONE);
                    deleteImageButton.setVisibility(View.GONE);
                } else {
                    uploadedImage = uploadResult;
                    imageView.setVisibility(View.VISIBLE);
                    deleteImageButton.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(uploadedImage.url)
                            .into(imageView);
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.dismissLoading();
                listener.showToast(e.getMessage());
            }
        }));
    }

    @Override
    public TaskInfo.TaskStep toStepData() {
        // Reads the live text from descInput, so a view must already have been created.
        String desc = descInput.getText().toString();
        stepData.type = "desp";
        // The order is stored as a string of the current base order, for example "2".
        stepData.order = "" + getOrder();
        stepData.content = desc;
        // Uses the newest upload if there is one. Otherwise it keeps the URL loaded by bindView or
        // loadStepData, or the empty string left by the delete button.
        stepData.url = uploadedImage == null ? stepData.url : uploadedImage.url;
        // 如果没有填写步骤说明而且没有添加图片，这一步无效
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(stepData.url)) {
            return null;
        }
        return stepData;
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent. The caller is responsible for adding rootView to the
        // container.
        rootView = inflater.inflate(R.layout.publish_step_item_pic_text, null, false);
        limitText = rootView.findViewById(R.id.pic_text_explain_limit);

        ImageView deleteButton = rootView.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this row from the container. The listener is then told through
                // showTaskBatchAlt so it can update its own state.
                container.removeView(rootView);
                listener.showTaskBatchAlt(PicTextStep.this);
            }
        });

        orderText = rootView.findViewById(R.id.step_order);
        orderText.setText("" + getOrder());
        imageView = rootView.findViewById(R.id.img);
        descInput = rootView.findViewById(R.id.desc_input);
        addImageButton = rootView.findViewById(R.id.add_img_btn);
        deleteImageButton = rootView.findViewById(R.id.delete_img_btn);

        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 200, so "hello" displays "5/200". The counter
                // is not set until the first edit.
                limitText.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the image happens elsewhere, and the result comes back through
                // onActivityResult.
                listener.showTaskBatchThird(PicTextStep.this);
            }
        });
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                deleteImageButton.setVisibility(View.GONE);
                // Clearing both fields makes toStepData produce an empty URL.
                stepData.url = "";
                uploadedImage = null;
            }
        });
        return rootView;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first photo in the picker's result list is used.
        ArrayList<Photo> pickedPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        Uri uri = pickedPhotos.get(0).uri;
        uploadImage(uri, requestCode);
    }

    @Override
    public void onOrderChanged(int newOrder) {
        // Updates the label and the base order together, so the next toStepData uses the new
        // number.
        orderText.setText(""+ newOrder);
        setOrder(newOrder);
    }

    /**
     * Fills stepData from the loaded step, then builds a row showing that data.
     */
    public View bindView(TaskDetail.TaskDetailStep stepData) {
        this.stepData.content = stepData.stepContent;
        this.stepData.order = ""+ stepData.stepOrder;
        this.stepData.type = stepData.type;
        this.stepData.title = stepData.stepTitle;
        this.stepData.url = stepData.stepUrl;

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.publish_step_item_pic_text, null, false);
        limitText = rootView.findViewById(R.id.pic_text_explain_limit);


        orderText = rootView.findViewById(R.id.step_order);
        imageView = rootView.findViewById(R.id.img);
        descInput = rootView.findViewById(R.id.desc_input);
        addImageButton = rootView.findViewById(R.id.add_img_btn);
        deleteImageButton = rootView.findViewById(R.id.delete_img_btn);
        ImageView deleteButton = rootView.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike createView, removal first asks listener.hasMore(), and nothing happens
                // when it returns false.
                boolean ret = listener.hasMore();
                if (!ret) {
                    return;
                }
                container.removeView(rootView);
                listener.showTaskBatchAlt(PicTextStep.this);
            }
        });

        // The label shows the loaded stepOrder, while the base order stays at 1 until
        // onOrderChanged runs.
        orderText.setText(""+ stepData.stepOrder);
        descInput.setText(stepData.stepContent);
        if (TextUtils.isEmpty(stepData.stepUrl)) {
            imageView.setVisibility(View.GONE);
            deleteImageButton.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            deleteImageButton.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(stepData.stepUrl)
                    .into(imageView);
        }
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                limitText.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts the counter from the loaded text length, for example 12 characters shows
        // "12/200".
        limitText.setText(stepData.stepContent.length() + "/200");

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showTaskBatchThird(PicTextStep.this);
            }
        });
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                deleteImageButton.setVisibility(View.GONE);
                PicTextStep.this.stepData.url = "";
                PicTextStep.this.uploadedImage = null;
            }
        });
        return rootView;
    }

    /**
     * Replaces stepData with a fresh copy of the loaded step without touching any views.
     */
    public void loadStepData(TaskDetail.TaskDetailStep stepData) {
        TaskInfo.TaskStep taskStep = new TaskInfo.TaskStep();
        taskStep.type = stepData.type;
        taskStep.order = "" + stepData.stepOrder;
        taskStep.title = stepData.stepTitle;
        taskStep.content = stepData.stepContent;
        taskStep.url = stepData.stepUrl;
        this.stepData = taskStep;
    }
}
