/*
 * Carries out the two network steps of the complaint screen, preparing a picked image and
 * submitting the complaint, and reports back through VerifyReportView. Each call runs its
 * Observable on the IO scheduler, delivers on the Android main thread, and adds its Subscription
 * to one CompositeSubscription that onAction unsubscribes. submitReport wraps the image url in the
 * same array-of-"pic"-objects form that VerifyReportAdapter parses.
 */
package com.solberel.verify.report;

import com.solberel.report.ReportResult;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.upload.PublishImageCompressor;
import com.solberel.common.upload.UploadResult;

import rx.Subscriber;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 核验控制器
 */

public class VerifyReportPresenter extends ActionCallback {
    private VerifyReportView view;
    private ComplaintRequest request = null;
    /**
     * Holds every in-flight upload and submit so that onAction can cancel them together; onAction
     * also sets it to null.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    private Context context = null;

    public VerifyReportPresenter(VerifyReportView view, Context context) {
        this.view = view;
        this.context = context;
        this.request = new ComplaintRequest();
    }

    /**
     * Unsubscribing stops any pending result from reaching the view, so callbacks such as
     * onImageUploaded no longer fire.
     */
    @Override
    public void onAction() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void uploadImage(Context context, Uri imagePath) {
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that subscribes,
        // which is the UI thread when the activity calls in.
        subscription.add(
                PublishImageCompressor.prepareImage(context, imagePath).
                        subscribeOn(rx.schedulers.Schedulers.io()).
                        observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                        doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                view.showLoading("图片上传中, 请稍候...");
                            }
                        }).
                        subscribe(new Subscriber<UploadResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissLoading();
                                view.showToast("服务器开小差，请稍后再试~");
                            }

                            @Override
                            public void onNext(UploadResult uploadResult) {
                                // Loading is dismissed in onNext and onError; the view itself
                                // judges whether the UploadResult carries a usable url.
                                view.dismissLoading();
                                view.onImageUploaded(uploadResult);
                            }
                        })
        );
    }

    public void submitReport(String taskOrderId, String complaintDesUseId, String complaintContent,
                             String reportImages, String complaintTypeEnum) {

        // 图片地址包装成 [{"pic": url}]，无图片或出错时为 "[]"
        String reportImagesJsonStr = "[]";
        // The whole argument becomes one "pic" value, so the array never holds more than one
        // entry.
        if (!TextUtils.isEmpty(reportImages)) {
            try {
                JSONArray reportImagesJson = new JSONArray();
                JSONObject reportImage = new JSONObject();
                reportImage.put("pic", reportImages);
                reportImagesJson.put(reportImage);
                reportImagesJsonStr = reportImagesJson.toString();
            } catch (Exception e) {

            }
        }

        subscription.add(
                request.submitComplaint(taskOrderId, complaintDesUseId, complaintContent, reportImagesJsonStr, complaintTypeEnum).
                        subscribeOn(rx.schedulers.Schedulers.io()).
                        observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                        doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                view.showLoading("请稍候...");
                            }
                        }).
                        subscribe(new Subscriber<ReportResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any error from the request or parsing ends here with a generic
                                // toast; the server message is only shown for a non-zero code in
                                // onNext.
                                view.dismissLoading();
                                view.showToast("服务器开小差，请稍后再试~");
                            }

                            @Override
                            public void onNext(ReportResult result) {
                                view.dismissLoading();
                                if (result == null) {
                                    view.showToast("请求失败，服务器无响应");
                                } else if (result.code != 0) {
                                    view.showToast(result.message);
                                } else {
                                    view.onReportSuccess(result);
                                }
                            }
                        })
        );
    }
}
