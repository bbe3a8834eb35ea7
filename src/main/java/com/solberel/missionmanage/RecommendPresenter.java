/*
 * Runs the recommend flow for a TaskManageView: a check of remaining recommend data, a fund load
 * and the create action. Each goes through RecommendApi on the io scheduler, and its result is
 * observed on the Android main thread. onAction dismisses the loading indicator and then cancels
 * every pending request at once. The check stays silent unless its result is usable, while the
 * fund load and create report null or non-zero codes as errors. Only create shows a loading
 * indicator.
 */
package com.solberel.missionmanage;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskInfo;

/**
 * Presenter for the recommend flow. Its view type is TaskManageView, and it uses a single shared
 * subscription.
 */
public class RecommendPresenter extends ActionCallback {
    private TaskManageView view;
    private RecommendApi api;
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    public RecommendPresenter(TaskManageView view) {
        this.view = view;
        this.api = new RecommendApi();
    }

    @Override
    public void onAction() {
        // The indicator is dismissed before unsubscribing, because cancelled requests never reach
        // their own dismiss calls.
        view.dismissLoading();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadRecommendCheck(String taskId) {
        subscription.add(api.fetchRecommendCheck(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskDataResult result) {
                        // A result is shown only with code 0 and a positive data count: data 0 or
                        // -1 returns silently, while data 3 reaches showTaskData.
                        if (result == null || result.code != 0 || result.data <= 0) {
                            // 返回null 或code 非零不显示
                            return;
                        }
                        view.showTaskData(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike a bad result, a failed request does show an error, so a network
                        // failure is visible while an empty check is not.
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
                        // Null gets a fixed fund-failure message, and a non-zero code shows the
                        // server's msg instead.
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
     * totalNum and paymentNum are forwarded unchanged, with no range check in this presenter.
     */
    public void createRecommend(String taskId, int totalNum, int paymentNum) {
        subscription.add(api.createRecommend(taskId, totalNum, paymentNum)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<TaskDoneResult>() {

                    @Override
                    public void onNext(TaskDoneResult result) {
                        // The indicator is dismissed first, so every branch below, including the
                        // early returns, leaves none showing.
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("推荐失败，服务器无响应");
                            return;
                        }
                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }
                        view.showTaskDone(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onNext never runs when the stream fails, so the indicator shown on
                        // subscribe must be cleared here as well.
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
