/*
 * Drives the refusal screen. It compresses and uploads picked images off the main thread, keeps
 * the resulting items in insertion order, builds the picture JSON from them and submits the
 * refusal, reporting progress and outcomes through RefuseView. Every request joins one
 * CompositeSubscription, so onAction, called from the activity's onDestroy, cancels them all at
 * once.
 */
package com.solberel.verify.refuse;

import android.content.Context;
import android.net.Uri;

import com.solberel.common.ActionCallback;
import com.solberel.common.upload.PublishImageCompressor;
import com.solberel.common.upload.UploadResult;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审核不通过页面Presenter
 */
public class RefusePresenter extends ActionCallback {

    private RefuseView view = null;
    private RefuseAuditApi api = null;
    /**
     * This is shared by every request method; onAction unsubscribes it and sets it to null, so no
     * request method may run after onAction.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Insertion order here becomes the order of pic entries sent in submitRefuse; the activity
     * reads the size to cap pictures at three.
     */
    private List<RefuseImageItem> imageItems = new ArrayList<>();
    private Context context = null;

    public RefusePresenter(RefuseView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new RefuseAuditApi();
    }

    @Override
    public void onAction() {
        // Unsubscribing cancels every added request, and clearing the reference makes a repeated
        // onAction call stop at the null check.
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Handles picker and camera results. Work runs on an io thread and is observed on the main
     * thread because onNext inflates views; each UploadResult becomes a row whose delete taps go
     * to listener.
     */
    public void uploadImageForItem(Uri targetUri, final RefuseImageItem.RefuseImageDeleteListener listener) {
        subscriptions.add(PublishImageCompressor.prepareImage(context, targetUri)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe runs on the subscribing thread before the io work starts,
                        // so the loading dialog appears first.
                        view.showLoading("图片上传中, 请稍候...");
                    }
                })
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UploadResult result) {
                        view.dismissLoading();
                        // The item is stored before it is shown, so the activity's three-picture
                        // check counts it.
                        RefuseImageItem item = new RefuseImageItem(context, listener, result);
                        imageItems.add(item);
                        view.addImageItem(item);
                    }
                }));
    }

    public List<RefuseImageItem> getImageItems() {
        return imageItems;
    }

    /**
     * Removes the model entry and its row together; an item not in the list leaves the list
     * unchanged, but the view is still asked to remove its row.
     */
    public void removeImageItem(RefuseImageItem item) {
        if (null == imageItems) {
            return;
        }
        imageItems.remove(item);
        view.removeImageItem(item);
    }

    /**
     * Runs the same upload pipeline as uploadImageForItem, but passes the raw UploadResult to
     * view.onImageUploaded instead of creating a row, and compresses with the given Context.
     */
    public void uploadImage(Context context, Uri targetUri) {
        subscriptions.add(PublishImageCompressor.prepareImage(context, targetUri)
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
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UploadResult result) {
                        view.dismissLoading();
                        view.onImageUploaded(result);
                    }
                }));
    }

    /**
     * With no items, refusePic stays the literal string "[]".
     */
    public void submitRefuse(String taskOrderId, String reason) {

        String refusePic = "[]";

        if (imageItems != null && imageItems.size() != 0) {
            JSONArray imgs = new JSONArray();
            // For example, urls a and b produce [{"pic":"a"},{"pic":"b"}]; an entry whose JSON
            // building throws is left out, and the rest keep their order.
            for (int i = 0; i < imageItems.size(); i++) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("pic", imageItems.get(i).getUploadResult().url);
                    imgs.put(json);
                } catch (Exception e) {
                }
            }
            refusePic = imgs.toString();
        }

        subscriptions.add(api.submitAudit(taskOrderId, refusePic, reason)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<RefuseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RefuseResponse resp) {
                        view.dismissLoading();

                        if (null == resp) {
                            view.showToast("请求失败，服务器无响应");
                            return;
                        }

                        // A nonzero code is a server-side rejection: its msg is shown as is and
                        // the screen stays open.
                        if (resp.code != 0) {
                            view.showToast(resp.message);
                            return;
                        }
                        view.onRefuseSuccess(resp);
                    }
                }));
    }
}
