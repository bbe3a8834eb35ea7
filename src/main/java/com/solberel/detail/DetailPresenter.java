/*
 * Drives the task detail screen: each public method starts one request through TaskApi, or a QR
 * decode, and reports the outcome to a DetailView. Every request runs on the io scheduler and
 * shows a loading indicator when subscribed. It delivers on the main thread, where the handler
 * dismisses loading before any other view call. Code 0 means success and other codes show the
 * server message, with 3054 on accept opening an upgrade dialog. All subscriptions share one
 * CompositeSubscription, so onAction cancels every pending request at once.
 */
package com.solberel.detail;

import com.solberel.common.user.TaskDetail;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.domission.MissionCancelResult;
import com.solberel.util2.ImageEncoder;

/**
 * Each request runs on a background scheduler, delivers results on the thread set by observeOn, and
 * is added to subscriptions so onAction can stop it.
 */
public class DetailPresenter extends ActionCallback {

    /**
     * Receives every result; the handlers call it on the main thread.
     */
    private DetailView view;
    /**
     * TaskApi holds no fields, so one instance per presenter is enough.
     */
    private TaskApi taskApi;
    /**
     * Collects the subscription of every request started here, so they can be cancelled together.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;

    public DetailPresenter(DetailView detailView, Context context) {
        this.view = detailView;
        this.context = context;
        this.taskApi = new TaskApi();
    }

    /**
     * Unsubscribing stops delivery to each pending subscriber, so no view callback runs for a
     * request still in flight after this point.
     */
    @Override
    public void onAction() {
        // After this, subscriptions is null, so any later request method throws a
        // NullPointerException on subscriptions.add.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Accepts the task and routes the reply: code 0 goes to onAcceptSuccess, and 3054 opens the
     * upgrade dialog with the server message and two fixed button labels. Any other code toasts
     * the server message. A null isLobbyHot is passed on as is, and TaskApi sends it as the text
     * null.
     */
    public void acceptTask(String taskId, Integer isLobbyHot){
        // doOnSubscribe shows the loading indicator when the request is subscribed; every exit path
        // calls dismissLoading before reporting.
        subscriptions.add(taskApi.acceptTask(taskId, isLobbyHot)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new rx.Subscriber<AcceptTaskResult>() {
                    // Nothing to do on completion: loading is already dismissed in onNext or
                    // onError.
                    @Override
                    public void onCompleted() {

                    }
                    // Any error the Observable signals lands here and shows a generic retry toast;
                    // accept has no separate failure callback on the view.
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                    @Override
                    public void onNext(AcceptTaskResult response) {
                        view.dismissLoading();
                        // A null result, which AcceptTaskResultParser returns for an empty body,
                        // gets its own failure toast.
                        if (response == null){
                            view.showToast("任务领取失败，请重试");
                            return;
                        }
                        if (response.code == 0){
                            view.onAcceptSuccess(response);
                        } else if(response.code == 3054) {
                            view.showUpgradeDialog(response.message, "我要升级", "我知道了");
                        } else {
                            view.showToast(response.message);
                        }
                    }
                })
        );
    }

    /**
     * Same as cancelTaskOrder with no custom messages, so the built-in success and failure texts
     * are used; the id passed is sent as the taskOrderId.
     */
    public void cancelTask(String taskId){
        cancelTaskOrder(taskId, null, null);
    }

    /**
     * Cancels a task order; successMessage and failMsg replace the default texts when non-null.
     * failMsg applies only to a null result; an error or a non-zero code shows its own text
     * instead.
     */
    public void cancelTaskOrder(String taskOrderId, final String successMessage, final String failMsg){
        subscriptions.add(taskApi.cancelTaskOrder(taskOrderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new rx.Subscriber<MissionCancelResult>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                    @Override
                    public void onNext(MissionCancelResult response) {
                        view.dismissLoading();
                        if (response == null){
                            String tip = "任务取消失败，请重试";
                            if (failMsg != null){
                                tip = failMsg;
                            }
                            view.showToast(tip);
                            return;
                        }
                        if (response.code == 0){
                            // 取消任务成功。
                            String cancelMsg = "任务取消成功";
                            // Example: cancelTask passes null, so onCancelSuccess gets the default
                            // success text; a caller passing a message gets that message instead.
                            if (successMessage != null){
                                cancelMsg = successMessage;
                            }
                            view.onCancelSuccess(response, cancelMsg);
                        } else {
                            view.showToast(response.message);
                        }
                    }
                })
        );
    }

    /**
     * Decodes a QR image off the main thread and hands the decoded text to onQrDecoded; the
     * captured bitmap is decoded once per subscription.
     */
    public void decodeQrCode(final Bitmap bitmap) {
        rx.Observable qrObservable = rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                String content = ImageEncoder.decode(bitmap);
                // Skips emitting if the subscriber was cancelled, for example by onAction, while
                // the decode ran.
                if (subscriber != null && !subscriber.isUnsubscribed()){
                    subscriber.onNext(content);
                    subscriber.onCompleted();
                }
            }
        });
        // Because of subscribeOn, ImageEncoder.decode runs on the io scheduler; an exception it
        // throws reaches onError and shows the server-error toast.
        subscriptions.add(qrObservable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                    @Override
                    public void onNext(String qrContent) {
                        view.dismissLoading();
                        // Whatever decode returned is forwarded without any check.
                        view.onQrDecoded(qrContent);
                    }
                })
        );
    }

    /**
     * Loads the detail by task id. Every failure path (an error, a null result or a non-zero code)
     * also calls onDetailLoadFailed with the same text. Only code 0 reaches showTaskDetail.
     */
    public void loadTaskDetail(String taskId){
        subscriptions.add(taskApi.getTaskDetail(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new rx.Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onDetailLoadFailed("获取详情页数据失败");
                    }
                    @Override
                    public void onNext(TaskDetail response) {
                        view.dismissLoading();
                        if (response == null){
                            view.showToast("获取详情页数据失败，请重试");
                            view.onDetailLoadFailed("获取详情页数据失败");
                            return;
                        }
                        // TaskDetail carries the top-level code and msg, so the success check is
                        // made on the same object that is then shown.
                        if (response.code == 0){
                            view.showTaskDetail(response);
                        } else {
                            view.showToast(response.message);
                            view.onDetailLoadFailed("获取详情页数据失败");
                        }
                    }
                })
        );
    }

    /**
     * Loads the detail of a specific order. With an empty or null taskOrderId it falls back to
     * loadTaskDetail, which requests the same path without the taskOrderId parameter. Result
     * handling is identical to loadTaskDetail.
     */
    public void loadTaskDetailByOrder(String taskId, String taskOrderId){
        if (TextUtils.isEmpty(taskOrderId)){
            loadTaskDetail(taskId);
            return;
        }
        subscriptions.add(taskApi.getTaskDetailByOrder(taskId, taskOrderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new rx.Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onDetailLoadFailed("获取详情页数据失败");
                    }
                    @Override
                    public void onNext(TaskDetail response) {
                        view.dismissLoading();
                        if (response == null){
                            view.showToast("获取详情页数据失败，请重试");
                            view.onDetailLoadFailed("获取详情页数据失败");
                            return;
                        }
                        if (response.code == 0){
                            view.showTaskDetail(response);
                        } else {
                            view.showToast(response.message);
                            view.onDetailLoadFailed("获取详情页数据失败");
                        }
                    }
                })
        );
    }

    /**
     * Fetches from the random detail endpoint, taking no id; result handling matches
     * loadTaskDetail.
     */
    public void loadRandomTaskDetail(){
        subscriptions.add(taskApi.getRandomTaskDetail()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new rx.Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onDetailLoadFailed("获取详情页数据失败");
                    }
                    @Override
                    public void onNext(TaskDetail response) {
                        view.dismissLoading();
                        if (response == null){
                            view.showToast("获取详情页数据失败，请重试");
                            view.onDetailLoadFailed("获取详情页数据失败");
                            return;
                        }
                        if (response.code == 0){
                            view.showTaskDetail(response);
                        } else {
                            view.showToast(response.message);
                            view.onDetailLoadFailed("获取详情页数据失败");
                        }
                    }
                }));
    }
}
