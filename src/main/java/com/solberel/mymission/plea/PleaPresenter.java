/*
 * Runs the plea screen's background work. submitComplaint sends the reason and images through
 * PleaService, and uploadImage runs PublishImageCompressor.prepareImage for a picked URI. Both run
 * on io and deliver on the main thread. Both show a loading message when subscribed and dismiss it
 * on a result or an error, and both add their subscription to one CompositeSubscription that
 * onAction cancels.
 */
package com.solberel.mymission.plea;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.upload.PublishImageCompressor;
import com.solberel.common.upload.UploadResult;
import com.solberel.report.ReportResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class PleaPresenter extends ActionCallback {

    private PleaView view;
    /**
     * Set to null by onAction, so no request may be started after that.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private PleaService service;
    private Context context = null;


    public PleaPresenter(PleaView view, Context context) {
        this.view = view;
        this.context = context;
        service = new PleaService();
    }

    @Override
    public void onAction() {
        // The loading dialog is dismissed first, so the spinner of a cancelled request does not
        // stay on screen.
        view.dismissLoading();
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * 提交申诉
     */
    public void submitComplaint(String taskOrderId, String desUserId, String content, String
            images) {
        // The images string becomes the pic value of one object, for example [{"pic":"<images>"}].
        // A null or empty value sends "[]", as does a JSON error caught by the empty catch.
        String imagesStr = "[]";
        if (!TextUtils.isEmpty(images)) {
            try {
                JSONArray imgs = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("pic", images);
                imgs.put(obj);
                imagesStr = imgs.toString();
            } catch (Exception e) {
            }
        }
        subscriptions.add(service.submitComplaint(taskOrderId, desUserId, content, imagesStr)
                .subscribeOn
                (rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                view.showLoading("请稍候...");
            }
        }).subscribe(new rx.Subscriber<ReportResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ReportResult result) {
                // Code 0 leads to onComplaintSuccess. Any other code shows the server message, and
                // a null result shows a fixed no-response message.
                view.dismissLoading();
                if (result == null) {
                    view.showMessage("请求失败，服务器无响应");
                } else {
                    if (result.code != 0) {
                        view.showMessage(result.message);
                    } else {
                        view.onComplaintSuccess(result);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showMessage("服务器开小差，请稍后再试~");
            }
        }));
    }


    /**
     * Uses the context passed in rather than the stored field. prepareImage's Observable emits the
     * UploadResult for the picked URI.
     */
    public void uploadImage(Context context, Uri uri) {
        subscriptions.add(PublishImageCompressor.prepareImage(context, uri).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("图片上传中, 请稍候...");
                    }
                }).subscribe(new rx.Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(UploadResult result) {
                        view.dismissLoading();
                        // The result is passed on unchecked. PleaActivity.onImageUploaded treats a
                        // null result or an empty url as a failed upload.
                        view.onImageUploaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }
                }));
    }


}
