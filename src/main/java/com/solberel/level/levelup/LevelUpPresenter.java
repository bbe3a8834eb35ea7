/*
 * Runs the level-up screen's three requests through MissionApi: the starter missions, the task
 * list for a given level, and a reward claim for one mission. Each request runs on the IO
 * scheduler, delivers on the main thread and joins one shared CompositeSubscription. onAction
 * unsubscribes them all and drops that composite, so no request may be started after it. The
 * mission and claim calls show a loading indicator when subscribed and dismiss it on a result or
 * an error.
 */
package com.solberel.level.levelup;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.level.MissionApi;
import com.solberel.level.MissionListResult;
import com.solberel.task.TaskListResponse;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LevelUpPresenter extends ActionCallback {
    private LevelUpView view;
    private MissionApi repository;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LevelUpPresenter(LevelUpView view) {
        this.view = view;
        repository = new MissionApi();
    }

    @Override
    public void onAction() {
        // The null and isUnsubscribed guard makes a repeated onAction call do nothing.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadMissions() {
        // Mission results, including null results and failed codes, go to the view unchanged,
        // because showMissions does its own checks.
        subscriptions.add(repository.fetchMissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe fires on the subscribing thread as soon as subscribe is
                        // called, so the indicator appears before the IO work starts.
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Observer<MissionListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The indicator is dismissed before the error toast, so a failed request
                        // does not leave it showing.
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionListResult result) {
                        view.dismissLoading();
                        view.showMissions(result);
                    }
                }));
    }

    /**
     * 任务列表数据处理
     */
    public void loadBonusList(Integer userLevel) {
        // No loading indicator is shown here. Errors and null results give a fixed tip, a non-zero
        // code shows the server message as a tip, and only code 0 reaches showBonusList.
        subscriptions.add(repository.fetchTaskLevel(userLevel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Observer<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showTip("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse result) {
                        if (result == null) {
                            view.showTip("获取悬赏列表失败");
                        } else {
                            if (result.code != 0) {
                                view.showTip(result.message);
                            } else {
                                view.showBonusList(result);
                            }
                        }
                    }
                }));
    }

    /* ============== 服务端交互、事件响应 =============== */
    public void claimReward(String missionId) {
        // Any answer, including null or a non-zero code, goes to onAwardResult, which decides what
        // to show. A failed request only dismisses the indicator and shows a toast.
        subscriptions.add(repository.claimAward(missionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResponse result) {
                        view.dismissLoading();
                        view.onAwardResult(result);
                    }
                }));
    }
}
