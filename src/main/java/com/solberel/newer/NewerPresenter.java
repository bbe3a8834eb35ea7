/*
 * Loads the mission list and claims single awards, bridging NewerApi observables to a NewerView.
 * Each call builds an RxJava chain that runs the request on the io scheduler, shows a loading
 * message when subscribed, and on the main thread hides it and hands the result or an error toast
 * to the view. Every running subscription joins one CompositeSubscription, which onAction tears
 * down.
 */
package com.solberel.newer;

import rx.Subscriber;

import com.solberel.common.ActionCallback;

public class NewerPresenter extends ActionCallback {
    private NewerView view;
    private NewerApi repository;
    /**
     * Collects the subscriptions of both request kinds so onAction can cancel all in-flight work
     * at once.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public NewerPresenter(NewerView view) {
        this.view = view;
        repository = new NewerApi();
    }

    @Override
    public void onAction() {
        // Hides the loader first, because after unsubscribing, onNext and onError no longer run,
        // and they are the ones that would otherwise hide it.
        view.dismissLoading();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            // After this the field is null, so loadAwardList and claimAward can only be used
            // before onAction; the null check above makes a second onAction do nothing.
            subscriptions = null;
        }
    }

    public void loadAwardList() {
        // Work runs on the scheduler from Schedulers.io(), results are delivered on the one from
        // AndroidSchedulers.mainThread(); view callbacks depend on the latter.
        subscriptions.add(repository.fetchMissions()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                //在请求之前显示加载动画
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // The doOnSubscribe step sits below subscribeOn, so this runs on the
                        // thread that calls loadAwardList, not on the io scheduler.
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<NewerMissionListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Every failure gets the same generic toast, whatever its type; the
                        // throwable is not inspected.
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(NewerMissionListResult result) {
                        view.dismissLoading();
                        // The result is passed on unchecked; unlike OrderDetailPresenter, its code
                        // field is not examined here.
                        view.onMissionListLoaded(result);
                    }
                }));
    }

    /**
     * Claims the award for the given id via receiveReward.
     */
    public void claimAward(String awardId) {
        // Same chain as loadAwardList, with the award id sent through receiveReward and the
        // AwardResult handed to onAwardReceived.
        subscriptions.add(repository.receiveReward(awardId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                //在请求之前显示加载动画
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<AwardResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(AwardResult result) {
                        view.dismissLoading();
                        view.onAwardReceived(result);
                    }
                }));
    }
}
