/*
 * Runs the cancel-refresh and remaining-count requests from RefreshTaskApi on the io scheduler and
 * delivers their outcomes to a RefreshTaskView on the Android main thread. Both calls add their
 * subscriptions to one shared CompositeSubscription, which onAction tears down along with the
 * loading indicator. A null response or a non-zero code becomes an error message, and only code 0
 * reaches the success callback. Cancelling shows a loading indicator, while the remaining-count
 * load runs without one.
 */
package com.solberel.missionmanage;

import com.solberel.common.ActionCallback;

public class CancelRefreshPresenter extends ActionCallback {
    private RefreshTaskView view;
    private RefreshTaskApi api;
    /**
     * Holds every in-flight request so that onAction can cancel them together; onAction
     * unsubscribes it and then drops the reference.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    public CancelRefreshPresenter(RefreshTaskView view) {
        this.view = view;
        this.api = new RefreshTaskApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void cancelRefresh(String taskId) {
        // doOnSubscribe runs when the subscription starts, so the loading indicator appears before
        // the request goes out; both onNext and onError dismiss it again.
        subscription.add(api.cancelRefresh(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<TopResult>() {

                    @Override
                    public void onNext(TopResult result) {
                        view.dismissLoading();
                        // A null result gets its own fixed message, kept apart from a server-side
                        // error code, which shows the server's message instead.
                        if (result == null) {
                            view.showError("取消刷新失败，服务器无响应");
                            return;
                        }
                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }
                        view.showCancelResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    public void loadTaskRemain(String taskId) {
        subscription.add(api.fetchTaskRemain(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    // This subscribe hook is empty, so the load shows no loading indicator, and
                    // its onNext and onError have none to dismiss.
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new rx.Subscriber<TaskRemainResult>() {

                    @Override
                    public void onNext(TaskRemainResult result) {
                        // TaskRemainParser returns null for an empty response body, so null here
                        // means nothing usable came back.
                        if (result == null) {
                            view.showError("获取进行中刷新数据失败，服务器无响应");
                            return;
                        }
                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }
                        view.showRemainCount(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
