/*
 * Drives the complaint screen. uploadImage runs PublishImageCompressor.prepareImage on one picked
 * image and hands the UploadResult to the view. submitReport wraps an image value in a JSON array
 * and posts the complaint through SubmitReportRequest. Both chains run on the io scheduler,
 * deliver on the Android main thread and show a loading message on subscribe. On error or on a
 * result they dismiss it and report back through ReportView. Each subscription is added to one
 * shared CompositeSubscription, and onAction unsubscribes it to cancel whatever is still running.
 */
package com.solberel.mymission.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.upload.PublishImageCompressor;
import com.solberel.common.upload.UploadResult;

import rx.Subscriber;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportPresenter extends ActionCallback {
    private ReportView view = null;
    private Context context = null;
    private SubmitReportRequest model = null;

    /**
     * Collects every request this presenter starts, so a single unsubscribe in onAction cancels
     * uploads and submissions together.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    public ReportPresenter(ReportView reportView, Context ctx) {
        view = reportView;
        context = ctx;
        model = new SubmitReportRequest();
    }

    @Override
    public void onAction() {
        // The guard makes a repeat call do nothing once the field is null or already unsubscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void uploadImage(Context context, final Uri uri) {
        // Work runs on the subscribeOn scheduler and results arrive on the observeOn scheduler. The
        // view is only touched in these callbacks, which is why that order matters.
        subscription.add(PublishImageCompressor.prepareImage(context, uri)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe(new rx.functions.Action0() {
                @Override
                public void call() {
                    view.showLoading("图片上传中, 请稍候...");
                }
            })
            .subscribe(new Subscriber<UploadResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                    // Every failure, whether from image preparation or the network, shows the same
                    // generic message; the throwable is not inspected.
                    view.dismissLoading();
                    view.showToast("服务器开小差，请稍后再试~");
                }

                @Override
                public void onNext(final UploadResult result) {
                    // The upload result goes to the view as is; no null or code check is made
                    // here, unlike submitReport.
                    view.dismissLoading();
                    view.onImageUploaded(result);
                }
            }));
    }

    public void submitReport(String orderId, String complaintDesUserId, String complaintContent,
                             String reportImages, String complaintTypeEnum) {
        // This value is sent when no image was given: the string of an empty JSON array.
        String submitImagesJson = "[]";
        if (!TextUtils.isEmpty(reportImages)) {
            // If building the JSON throws, submitImagesJson stays "[]" and the complaint is still
            // sent without the image.
            try {
                JSONArray jsonImages = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                // Only one image is carried: the whole reportImages string becomes the pic value
                // of a single object, so abc.jpg gives [{"pic":"abc.jpg"}].
                jsonObject.put("pic", reportImages);
                jsonImages.put(jsonObject);
                submitImagesJson = jsonImages.toString();
            } catch (Exception e) {
                // 不处理
            }
        }

        // The other four strings pass straight through; only the image argument is replaced by the
        // JSON built above.
        subscription.add(model.submit(orderId, complaintDesUserId, complaintContent, submitImagesJson, complaintTypeEnum)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe(new rx.functions.Action0() {
                @Override
                public void call() {
                    view.showLoading("请稍候...");
                }
            })
            .subscribe(new Subscriber<SubmitReportResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                    view.dismissLoading();
                    view.showToast("服务器开小差，请稍后再试~");
                }

                @Override
                public void onNext(final SubmitReportResult result) {
                    view.dismissLoading();
                    // Only code 0 counts as success. A nonzero code uses the server's msg as the
                    // toast text, and a null result gets its own message.
                    if (result == null) {
                        view.showToast("请求失败，服务器无响应");
                    } else if (result.code != 0) {
                        view.showToast(result.message);
                    } else {
                        view.onReportSuccess(result);
                    }
                }
            }));
    }
}
