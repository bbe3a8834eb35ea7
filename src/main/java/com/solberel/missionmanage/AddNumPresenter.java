/*
 * Drives the add-quantity screen. Each request method takes an Observable from AddNumApi,
 * subscribes on the io scheduler, observes on the Android main thread and passes the outcome to
 * the view. Every subscription is collected in one CompositeSubscription. onAction cancels that
 * composite and drops it, so onAction comes after all requests.
 */
package com.solberel.missionmanage;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskInfo;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddNumPresenter extends ActionCallback {
    private MissionAssignView view;
    private AddNumApi api;
    /**
     * Holds every in-flight request so they can be cancelled together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public AddNumPresenter(MissionAssignView view) {
        this.view = view;
        api = new AddNumApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        // Cancel all pending requests
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            // After this the field is null, and the request methods add to it, so none of them may
            // run again.
            subscriptions = null;
        }
    }

    /**
     * Fetches the fund account without a loading indicator; only failures and a successful result
     * reach the view.
     */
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
                        // A null result means the parser got an empty body; a nonzero code shows
                        // the server's own message.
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

    public void addNum(String taskId, final int num) {
        subscriptions.add(api.addNum(taskId, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Sits below subscribeOn, so the indicator is shown on the thread that
                        // calls addNum.
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Observer<AddNumResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(AddNumResult addNumResult) {
                        // Hidden first, and onError hides it too, so each delivered outcome clears
                        // the indicator.
                        view.dismissLoading();

                        if (addNumResult == null) {
                            view.showError("加量，服务器无响应");
                        } else if (addNumResult.code != 0) {
                            view.showError(addNumResult.message);
                        } else {
                            view.showMissionDetail(addNumResult);
                        }
                    }
                }));
    }
}
