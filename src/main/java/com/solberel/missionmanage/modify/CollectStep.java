/*
 * Builds and manages one editable "collect" step in a task-editing screen: a description box with
 * a character counter plus one optional uploaded image. The view comes either blank from
 * createView or pre-filled from createViewFromDetail, and both wire the same listeners into the
 * shared view fields. An image pick comes back through onActivityResult, is uploaded in
 * uploadImage, and the returned URL is kept in uploadResult. toStepData later merges the
 * description, the current order and the best known image URL into publishData, the single
 * TaskStep object this instance keeps and returns.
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

import java.util.ArrayList;

import rx.Subscriber;

public class CollectStep extends MissionStep {
    private Context context = null;
    private ViewGroup container = null;
    private View itemView = null;
    private RelativeLayout addImgBtn = null;
    private ImageView image = null;
    private ImageView deleteImgBtn = null;
    private EditText descInput = null;
    private TextView limitText = null;
    private TextView stepOrder = null;
    private MissionManageView callback = null;
    /**
     * Holds the step's data between calls. toStepData writes into this same object and returns it
     * rather than a copy, and depositDetail swaps in a new one.
     */
    private TaskInfo.TaskStep publishData = null;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    // 图片上传返回的结果
    private UploadResult uploadResult = null;

    public CollectStep(Context context, ViewGroup container, MissionManageView callback) {
        super(1);
        this.context = context;
        this.container = container;
        this.callback = callback;
        this.publishData = new TaskInfo.TaskStep();
    }

    /**
     * The upload runs on the IO scheduler and its callbacks run on the main thread, so the view
     * updates below are made on the UI thread. The subscription is held in subscriptions together
     * with earlier ones.
     */
    private void uploadImage(Uri localUri, int requestCode) {
        TaskApi api = new TaskApi(context);
        subscriptions.add(api.uploadGuideImage(localUri, requestCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        callback.showLoading("图片上传中, 请稍候...");
                    }
                })
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.dismissLoading();
                        callback.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(UploadResult result) {
                        callback.dismissLoading();

                        // An upload counts as successful only when a result arrives with a
                        // non-empty url. A null result or an empty url hides the preview and
                        // leaves any earlier uploadResult unchanged.
                        if (null != result && !TextUtils.isEmpty(result.url)) {
                            uploadResult = result;
                            image.setVisibility(View.VISIBLE);
                            deleteImgBtn.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .load(uploadResult.url)
                                    .into(image);
                        } else {
                            callback.showToast("图片上传失败");
                            image.setVisibility(View.GONE);
                            deleteImgBtn.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    public TaskInfo.TaskStep toStepData() {
        String desc = descInput.getText().toString();

        TaskInfo.TaskStep stepData = publishData;
        stepData.type = "collect";
        stepData.order = getOrder() + "";
        stepData.content = desc;
        // Without a new upload, the URL already stored in publishData is kept, such as the one
        // copied from a task detail. After the image is deleted, that stored URL is "", so the
        // removed image is not sent again.
        stepData.url = null == uploadResult ? stepData.url : uploadResult.url;

        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(stepData.url)) {
            return null;
        } else {
            return stepData;
        }
    }

    @Override
    public View createView() {
        // The layout is inflated without a parent, so this method does not attach it to the
        // container.
        itemView = LayoutInflater.from(context).inflate(R.layout.publish_step_item_shortcut, null, false);

        limitText = itemView.findViewById(R.id.shortcut_explain_limit_text);

        ImageView delStep = itemView.findViewById(R.id.delete_btn);
        delStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is detached first, and then the callback is told which step was
                // removed.
                container.removeView(itemView);
                callback.refreshTaskItems(CollectStep.this);
            }
        });
        stepOrder = itemView.findViewById(R.id.step_order);
        stepOrder.setText(getOrder() + "");
        image = itemView.findViewById(R.id.img);
        descInput = itemView.findViewById(R.id.desc_input);
        addImgBtn = itemView.findViewById(R.id.add_img_btn);
        deleteImgBtn = itemView.findViewById(R.id.delete_img_btn);

        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter only displays the length and does not block input. Typing 12
                // characters shows "12/200".
                limitText.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showTaskItems(CollectStep.this);
            }
        });
        deleteImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both publishData.url and uploadResult is needed. If either one kept a
                // value, toStepData would still produce the old image URL.
                image.setVisibility(View.GONE);
                deleteImgBtn.setVisibility(View.GONE);
                publishData.url = "";
                uploadResult = null;
            }
        });
        return itemView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        Uri imgSrc = resultPhotos.get(0).uri;
        uploadImage(imgSrc, requestCode);
    }

    @Override
    public void onOrderChanged(int newOrder) {
        stepOrder.setText(newOrder + "");
        setOrder(newOrder);
    }

    public View createViewFromDetail(TaskDetail.TaskDetailStep stepData) {
        // Detail values are copied into publishData before the view is built, so toStepData can
        // fall back to stepUrl when no new image is uploaded.
        publishData.content = stepData.stepContent;
        publishData.order = stepData.stepOrder + "";
        publishData.title = stepData.stepTitle;
        publishData.url = stepData.stepUrl;
        publishData.type = stepData.type;
        itemView = LayoutInflater.from(context).inflate(R.layout.publish_step_item_shortcut, null, false);

        limitText = itemView.findViewById(R.id.shortcut_explain_limit_text);
        image = itemView.findViewById(R.id.img);
        descInput = itemView.findViewById(R.id.desc_input);
        addImgBtn = itemView.findViewById(R.id.add_img_btn);
        deleteImgBtn = itemView.findViewById(R.id.delete_img_btn);

        ImageView delStep = itemView.findViewById(R.id.delete_btn);
        delStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(itemView);
                callback.refreshTaskItems(CollectStep.this);
            }
        });
        stepOrder = itemView.findViewById(R.id.step_order);
        // The label shows the detail's stepOrder, but this method does not call setOrder, so
        // toStepData still writes whatever getOrder() returns.
        stepOrder.setText(stepData.stepOrder + "");

        if (!TextUtils.isEmpty(stepData.stepUrl)) {
            image.setVisibility(View.VISIBLE);
            deleteImgBtn.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(stepData.stepUrl)
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
            deleteImgBtn.setVisibility(View.GONE);
        }
        // The text is set before the watcher is added, so the watcher does not fire for it. The
        // counter is therefore set directly further down, and this requires stepContent to be
        // non-null.
        descInput.setText(stepData.stepContent);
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
        limitText.setText(stepData.stepContent.length() + "/200");
        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showTaskItems(CollectStep.this);
            }
        });
        deleteImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                deleteImgBtn.setVisibility(View.GONE);
                publishData.url = "";
                uploadResult = null;
            }
        });
        return itemView;
    }

    /**
     * Replaces publishData with a new TaskStep built from the detail and leaves the views
     * unchanged. Values typed or uploaded later still override content and url when toStepData
     * runs.
     */
    public void depositDetail(TaskDetail.TaskDetailStep detailStep) {
        TaskInfo.TaskStep stepData = new TaskInfo.TaskStep();
        stepData.type = detailStep.type;
        stepData.order = detailStep.stepOrder + "";
        stepData.title = detailStep.stepTitle;
        stepData.content = detailStep.stepContent;
        stepData.url = detailStep.stepUrl;
        publishData = stepData;
    }
}
