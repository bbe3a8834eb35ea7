/*
 * Shows an instruction step with an optional reference picture and collects the user's answer as
 * one uploaded image. The answer StepInfo, task, is built in getView from the step and any earlier
 * submission. The add button hands this step to the callback, and a picked image comes back
 * through onImagePicked or onActivityResult. uploadImage then runs
 * PublishImageCompressor.prepareImage and writes the returned url into task. getView must run
 * before any upload or delete click, because it creates task and every view those handlers touch.
 */
package com.solberel.recheck;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.upload.PublishImageCompressor;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageUtils;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 图片显示
 */

public class ShortcutStepView extends RecheckStep {
    private TextView stepOrderView = null;
    private View rootView;
    private Context context;
    /**
     * Host that receives showStepResult, the loading indicator and toasts.
     */
    private RecheckView callback = null;
    private ImageView descImageView = null;
    private ImageView commitImageView = null;
    private ImageView deleteImageView = null;
    private TaskDetail.TaskDetailStep step = null;
    /**
     * The answer returned by getStepInfo. It is null until getView has run.
     */
    private StepListResponse.StepInfo task = null;
    /**
     * Collects the upload subscriptions started by uploadImage.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Last successful upload; the delete button resets it to null.
     */
    private UploadResult uploadResult = null;

    public ShortcutStepView(Context context, RecheckView callback, TaskDetail.TaskDetailStep step) {
        // Type constant for RecheckStep; see PicTextStepView.
        super(1);
        this.context = context;
        this.callback = callback;
        this.step = step;
    }

    @Override
    public StepListResponse.StepInfo getStepInfo() {
        return task;
    }

    @Override
    public TaskDetail.TaskDetailStep getDetail() {
        return step;
    }

    /**
     * 获取 View
     */
    @Override
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.do_mission_step_shortcut, null);

        stepOrderView = rootView.findViewById(R.id.step_order);
        commitImageView = rootView.findViewById(R.id.commit_img);
        descImageView = rootView.findViewById(R.id.desc_img);
        TextView descView = rootView.findViewById(R.id.desc);
        deleteImageView = rootView.findViewById(R.id.delete_img_btn);
        // Previews the reference picture from step.stepUrl, not the uploaded answer.
        descImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 预览图片
                BitmapDrawable bmpDraw = (BitmapDrawable) descImageView.getDrawable();
                if (bmpDraw == null) {
                    Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }

                ImageUtils.showImageViewer(context, step.stepUrl, bmpDraw.getBitmap());
            }
        });
        RelativeLayout imageButton = rootView.findViewById(R.id.add_img_btn);

        stepOrderView.setText("" + step.stepOrder);
        descView.setText(step.stepContent);
        // With no reference url the delete button starts hidden as well, and it appears again once
        // an upload succeeds.
        if (TextUtils.isEmpty(step.stepUrl)) {
            descImageView.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.GONE);
        } else {
            descImageView.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(step.stepUrl).into(descImageView);
        }

        // showStepResult receives this step, and the picked image returns through onImagePicked or
        // onActivityResult.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.showStepResult(ShortcutStepView.this);
            }
        });
        // Clears only the answer, with stepUrl set to "" and uploadResult dropped. step.submitInfo
        // is left alone, so a later getView shows the submitted picture again.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitImageView.setVisibility(View.GONE);
                deleteImageView.setVisibility(View.GONE);
                task.stepUrl = "";
                uploadResult = null;
            }
        });

        // The answer is rebuilt on every getView call, which drops any image uploaded after the
        // previous call that is not also in step.submitInfo.
        task = new StepListResponse.StepInfo();
        // stepRecordId and stepId both come from step.id, and taskOrderId is the order as text:
        // order 3 gives "3".
        task.stepRecordId = step.id;
        task.taskId = step.taskId;
        task.taskOrderId = "" + step.stepOrder;
        task.stepId = "" + step.id;
        task.stepOrder = step.stepOrder;
        task.stepType = step.type;
        task.stepTitle = step.stepTitle;
        // An earlier submission seeds both the answer and its preview, so reopening the step keeps
        // the submitted image without a new upload.
        if (step.submitInfo != null) {
            task.stepContent = step.submitInfo.stepContent;
            task.stepUrl = step.submitInfo.stepUrl;
            commitImageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(step.submitInfo.stepUrl).into(commitImageView);

            commitImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 预览图片
                    BitmapDrawable bmpDraw = (BitmapDrawable) commitImageView.getDrawable();
                    if (bmpDraw == null) {
                        Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Unlike descImageView, this preview opens the submitted url.
                    ImageUtils.showImageViewer(context, step.submitInfo.stepUrl, bmpDraw.getBitmap());
                }
            });
        } else {
            commitImageView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onImagePicked(Uri imgUri) {
        // Same path as a result from onActivityResult.
        uploadImage(imgUri);
    }

    private void uploadImage(Uri imgUri) {
        // prepareImage runs on the io scheduler and results arrive on the main thread, because
        // onNext changes views. doOnSubscribe shows the loading text as soon as the subscription
        // starts.
        subscriptions.add(PublishImageCompressor.prepareImage(context, imgUri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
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
                    public void onNext(UploadResult uploadResult) {
                        callback.dismissLoading();
                        // Success needs a non-null result with a non-empty url. Only then do the
                        // answer url, the preview and the delete button change.
                        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.url)) {
                            ShortcutStepView.this.uploadResult = uploadResult;
                            task.stepUrl = ShortcutStepView.this.uploadResult.url;
                            commitImageView.setVisibility(View.VISIBLE);
                            deleteImageView.setVisibility(View.VISIBLE);
                            Glide.with(context).load(ShortcutStepView.this.uploadResult.url).into(commitImageView);
                        } else {
                            // On failure the previews are hidden, but task.stepUrl keeps whatever
                            // value it had before.
                            callback.showToast("图片上传失败");
                            commitImageView.setVisibility(View.GONE);
                            deleteImageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error only the loading indicator and the message change, and the
                        // answer is left untouched.
                        callback.dismissLoading();
                        callback.showToast(throwable.getMessage());
                    }
                }));
    }

    @Override
    public void onItemAction(int pos) {
        step.stepOrder = pos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked. Any result carrying the EasyPhotos list key
        // is taken, and only its first photo is uploaded. A missing or empty list does nothing.
        if (data == null) {
            return;
        }
        final List<Photo> photoList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        if (photoList == null || photoList.isEmpty()) {
            return;
        }
        uploadImage(photoList.get(0).uri);
    }

    @Override
    public void bindStep(StepListResponse.StepInfo task) {

    }
}
