/*
 * Mission step where the user attaches one proof image. createView shows the step's order, text
 * and optional example image, then clears stepData.stepUrl so that field becomes the slot for the
 * uploaded URL. Tapping add with no upload asks the screen to open a picker, and the screen passes
 * the pick to onActivityResult, which uploads the first photo off the main thread. A successful
 * upload writes its URL into stepData.stepUrl, which getStepData returns and which makes later
 * taps open the image viewer; the delete button clears it again.
 */
package com.solberel.domission;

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

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.upload.PublishImageCompressor;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageUtils;

import java.util.List;

import rx.Subscriber;

public class ShortcutMissionStep extends MissionStep{
    private Context context;
    private View rootView;
    private ImageView descImage = null;
    private ImageView commitImage = null;
    private ImageView deleteButton = null;
    private TextView orderText = null;
    private MissionStepView listener = null;
    private TaskDetail.TaskDetailStep stepData = null;
    /**
     * Keeps each upload's subscription; one is added per picked image.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private UploadResult uploadedImage = null;
    /**
     * Example image URL, copied in createView before stepUrl is cleared, so the example viewer
     * keeps its source.
     */
    private String imageUrl = "";

    public ShortcutMissionStep(Context context, MissionStepView listener, TaskDetail.TaskDetailStep step) {
        super(TYPE_SHORTCUT);
        this.context = context;
        this.listener = listener;
        this.stepData = step;
    }

    /**
     * 上传图片
     * @param uri
     */
    private void uploadImage(Uri uri) {
        // Compression and upload run on an io thread and results arrive on the main thread, so
        // views can be updated in the callbacks; the loading prompt shows on subscribe and is
        // dismissed in onNext or onError.
        subscriptions.add(
                PublishImageCompressor.prepareImage(context, uri)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // 开始上传时显示加载提示
                                listener.showLoading("图片上传中, 请稍候...");
                            }
                        }).subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(UploadResult result) {
                        listener.dismissLoading();
                        // Only a non-null result with a non-empty url counts; anything else shows
                        // a failure toast and hides the preview and the delete button.
                        if(result != null && !TextUtils.isEmpty(result.url)) {
                            uploadedImage = result;
                            // From here the add button opens the viewer instead of the picker,
                            // since stepUrl is no longer empty.
                            stepData.stepUrl = uploadedImage.url;
                            commitImage.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(context.getApplicationContext())
                                    .load(uploadedImage.url)
                                    .into(commitImage);
                        }else{
                            listener.showToast("图片上传失败");
                            commitImage.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.dismissLoading();
                        // On error the preview is left as it was, so an earlier upload stays shown
                        // and stored.
                        listener.showToast(e.getMessage());
                    }
                })
        );
    }

    @Override
    public TaskDetail.TaskDetailStep getStepData() {
        return stepData;
    }

    @Override
    public View createView() {
        // 创建 View
        rootView = LayoutInflater.from(context).inflate(R.layout.do_mission_step_shortcut, null);

        orderText = rootView.findViewById(R.id.step_order);
        commitImage = rootView.findViewById(R.id.commit_img);
        descImage = rootView.findViewById(R.id.desc_img);
        TextView descText = rootView.findViewById(R.id.desc);
        deleteButton = rootView.findViewById(R.id.delete_img_btn);
        // Must run before stepUrl is cleared below, or the example viewer would lose its URL.
        imageUrl = stepData.stepUrl;

        descImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast expects Glide to have set a bitmap; a null drawable means the image has
                // not loaded yet.
                BitmapDrawable drawable = (BitmapDrawable)descImage.getDrawable();

                if (drawable == null) {
                    Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }

                ImageUtils.showImageViewer(context, imageUrl, drawable.getBitmap());
            }
        });

        RelativeLayout addImageLayout = rootView.findViewById(R.id.add_img_btn);

        orderText.setText("" + stepData.stepOrder);
        descText.setText(stepData.stepContent);

        // An empty example URL hides the example image.
        if(TextUtils.isEmpty(stepData.stepUrl)) {
            descImage.setVisibility(View.GONE);
        }else{
            descImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .load(stepData.stepUrl).into(descImage);
        }

        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择图片
                if(TextUtils.isEmpty(stepData.stepUrl)) {
                    // 未上传图片时选择图片
                    listener.showShortcutStep(ShortcutMissionStep.this);
                }else {
                    // 如果已上传图片，放大显示图片
                    BitmapDrawable drawable = (BitmapDrawable)commitImage.getDrawable();

                    // The preview may still be loading just after an upload, and the viewer needs
                    // its bitmap.
                    if (drawable == null) {
                        Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    ImageUtils.showImageViewer(context, stepData.stepUrl, drawable.getBitmap());
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除图片
                commitImage.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

                // Clearing stepUrl sends the next tap on add back to the picker and leaves no URL
                // for getStepData.
                stepData.stepUrl = "";
                uploadedImage = null;
            }
        });

        // From now on stepUrl means the uploaded proof URL, empty until an upload succeeds; the
        // example load above already took the old value.
        stepData.stepUrl = "";

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick with null data or an empty list is ignored.
        if (data == null) {
            return;
        }
        // Key used by the EasyPhotos picker for its result list; only the first photo is uploaded,
        // whatever the request or result code.
        List<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        if (resultPhotos == null || resultPhotos.isEmpty()) {
            return;
        }
        uploadImage(resultPhotos.get(0).uri);
    }

    @Override
    public void setOrder(int order) {
        // orderText is filled once in createView, so a new order shows only if set before the view
        // is built.
        stepData.stepOrder = order;
    }
}
