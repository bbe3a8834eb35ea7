/*
 * Drives the taskTop screen. Each request method takes an Observable from TaskTopApi, subscribes
 * on the io scheduler, observes on the Android main thread and forwards the outcome to
 * TaskTopView. All subscriptions go into one CompositeSubscription. onAction hides the loading
 * indicator, cancels that composite and drops it, so onAction is the last call. Only createTask
 * shows a loading indicator.
 */
package com.solberel.missionmanage;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskInfo;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TaskTopPresenter extends ActionCallback {
    private TaskTopView view;
    private TaskTopApi api;
    /**
     * Collects every request started by this presenter so onAction can cancel them in one call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public TaskTopPresenter(TaskTopView view) {
        this.view = view;
        api = new TaskTopApi();
    }

    @Override
    public void onAction() {
        // Hidden first because a cancelled createTask never reaches onNext or onError to hide it.
        view.dismissLoading();
        // Cancel all pending requests
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            // Nulled after unsubscribing; the request methods add to this field, so none may run
            // after onAction.
            subscriptions = null;
        }
    }

    public void checkRemain(String taskId) {
        subscriptions.add(api.checkRemain(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemainResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the Observable shows a fixed message, unlike a zero
                        // remaining count, which shows nothing.
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RemainResult remainResult) {
                        // Shows nothing unless all three conditions hold: a result with code 0 and
                        // data 5 is shown, while data 0 or a nonzero code is ignored silently.
                        if (remainResult != null && remainResult.code == 0 && remainResult.data > 0) {
                            view.showRemain(remainResult);
                        }
                    }
                }));
    }

    public void loadFund() {
        subscriptions.add(api.fetchFund()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskInfo taskInfo) {
                        // Null means an empty body; a nonzero code shows the server's msg text.
                        if (taskInfo == null) {
                            view.showError("获取用户资金账户失败~请重试");
                        } else if (taskInfo.code != 0) {
                            view.showError(taskInfo.message);
                        } else {
                            view.showUserFund(taskInfo);
                        }
                    }
                }));
    }

    public void createTask(String taskId, final int totalNum, final int paymentNum) {
        subscriptions.add(api.createTask(taskId, totalNum, paymentNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Placed below subscribeOn, so this runs on the thread that calls
                        // createTask, before the request is sent.
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Observer<CreateTaskResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(CreateTaskResult actionResult) {
                        // Hidden before the result is inspected, and again in onError, so each
                        // delivered outcome clears the indicator.
                        view.dismissLoading();

                        if (actionResult == null) {
                            view.showError("置顶失败，服务器无响应");
                        } else if (actionResult.code != 0) {
                            view.showError(actionResult.message);
                        } else {
                            view.showTaskCreated(actionResult);
                        }
                    }
                }));
    }
}
