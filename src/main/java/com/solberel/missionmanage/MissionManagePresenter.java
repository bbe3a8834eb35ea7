/*
 * Drives the auto-refresh screen. Each load or action calls a MissionApi request on the io
 * scheduler, observes it on the Android main thread, and reports to the AutoRefreshView. All
 * subscriptions go into one CompositeSubscription, which onAction unsubscribes and drops after
 * dismissing the loading indicator. The free-check and members loads pass results through
 * unchecked and report failure as null. The fund, auto-refresh and single-refresh results are
 * screened for null and a non-zero code before the success callback. Only the two refresh actions
 * show a loading indicator.
 */
package com.solberel.missionmanage;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskInfo;

public class MissionManagePresenter extends ActionCallback {
    private AutoRefreshView view;
    private MissionApi api;
    /**
     * Every request of this presenter shares this container, so a single unsubscribe in onAction
     * cancels all of them at once.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    public MissionManagePresenter(AutoRefreshView view) {
        this.view = view;
        this.api = new MissionApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadFreeCheck() {
        subscription.add(api.checkFreeRefresh()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        // The response reaches the view unchecked, including any non-zero code, so
                        // the view must read code itself.
                        view.showFreeCheck(apiResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is reported as null rather than as an error message, so
                        // showFreeCheck has to accept null.
                        view.showFreeCheck(null);
                    }
                }));
    }

    public void loadUserFund() {
        subscription.add(api.fetchFundPlus()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskInfo taskInfo) {
                        // Null and a non-zero code are handled separately: a missing body gets a
                        // fixed message, while a server error shows the server's own msg text.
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

    public void loadMembers() {
        subscription.add(api.fetchMembers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskDetail taskDetail) {
                        // The value is passed on without checks, and onError sends null, so
                        // showMembers must handle null.
                        view.showMembers(taskDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMembers(null);
                    }
                }));
    }

    /**
     * The parameters map onto MissionApi.startAutoRefresh in order: frequency becomes interval,
     * and paymentNum goes in as the mute argument, which is posted as paymentNum.
     */
    public void startAutoRefresh(String taskId, int frequency, int total, int paymentNum, int mode) {
        subscription.add(api.startAutoRefresh(taskId, frequency, total, paymentNum, mode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RecommendResult>() {

                    @Override
                    public void onNext(RecommendResult result) {
                        // The indicator is dismissed first, so every outcome below, including the
                        // early returns, leaves none showing.
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("自动刷新失败，服务器无响应");
                            return;
                        }
                        // For example, a response with code 0 reaches showAutoRefreshResult, while
                        // code 1 shows the server's message and stops.
                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }
                        view.showAutoRefreshResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onNext is not called on failure, so loading is dismissed here as well.
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Follows the same flow as startAutoRefresh against the single-refresh endpoint.
     * SingleRefreshParser returns null for an empty body, which lands in the null branch below.
     */
    public void refreshOnce(String taskId, int type) {
        subscription.add(api.refreshOnce(taskId, type)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<SingleRefreshResult>() {

                    @Override
                    public void onNext(SingleRefreshResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("单次刷新失败，服务器无响应");
                            return;
                        }
                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }
                        view.showRefreshResult(result);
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
}
