/*
 * Connects a MissionProgressView to TaskPriceApi: it loads refresh progress and the user's fund,
 * and submits an added price for a task. Each request runs on the io scheduler, is observed on the
 * Android main thread, and joins one shared CompositeSubscription that onAction cancels. A result
 * passes only when it is non-null with code 0; anything else shows an error, using the server's
 * msg for a non-zero code. Only the submit shows a loading indicator.
 */
package com.solberel.missionmanage;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.common.user.TaskInfo;

public class MissionProgressPresenter extends ActionCallback {
    private MissionProgressView view;
    private TaskPriceApi api;
    /**
     * One container holds all three requests, so a single unsubscribe stops every pending callback
     * to the view.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    public MissionProgressPresenter(MissionProgressView view) {
        this.view = view;
        this.api = new TaskPriceApi();
    }

    @Override
    public void onAction() {
        // The indicator is dismissed before cancelling, because unsubscribed requests never run
        // their own dismiss calls.
        view.dismissLoading();
        // The isUnsubscribed() check means unsubscribe() is only called while the subscription has
        // not already been finished.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadProgress(String taskId) {
        // This load shows no loading indicator, so a failure surfaces only through showError.
        subscription.add(api.fetchAddPriceRemain(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<RefreshProgressResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(RefreshProgressResult result) {
                        // Null is checked before code because a null result has no code field to
                        // read.
                        if (result == null) {
                            view.showError("服务器错误，请重试");
                            return;
                        }
                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }
                        view.showRefreshProgress(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }
                }));
    }

    public void loadUserFund() {
        subscription.add(api.fetchFund()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskInfo taskInfo) {
                        // Same checks as the progress load: null gets a fixed fund-failure
                        // message, and a non-zero code shows taskInfo.message.
                        if (taskInfo == null) {
                            view.showError("获取用户资金账户失败~请重试");
                            return;
                        }
                        if (taskInfo.code != 0) {
                            view.showError(taskInfo.message);
                            return;
                        }
                        view.showUserFund(taskInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * The amount is forwarded as the caller's String, with no parsing or validation in this class.
     */
    public void submitMission(String taskId, String addPrice) {
        subscription.add(api.addPrice(taskId, addPrice)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<ApiResponse>() {

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        // The indicator is dismissed first, so every branch below, including the
                        // early returns, ends with it gone.
                        view.dismissLoading();
                        if (apiResponse == null) {
                            // A null response uses the same text as onError rather than a
                            // submit-specific message.
                            view.showError("服务器开小差，请稍后再试~");
                            return;
                        }
                        if (apiResponse.code != 0) {
                            view.showError(apiResponse.message);
                            return;
                        }
                        view.showSubmitResult(apiResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path needs its own dismiss, because onNext is not called when the
                        // stream fails.
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
