/*
 * Connects MissionView to MissionApi. Each request runs on the io scheduler, delivers on the
 * Android main thread, shows a loading indicator when subscribed and hides it on result or error.
 * Every subscription goes into one CompositeSubscription, which onAction unsubscribes and drops
 * when the view is destroyed. Results, including null ones from the parsers, pass to the view
 * unchanged, while network or parse errors become a generic message.
 */
package com.solberel.advancedmission;

import rx.Subscriber;

import com.solberel.common.ActionCallback;

public class MissionPresenter extends ActionCallback {
    private MissionView view = null;
    private MissionApi api = null;
    /**
     * Shared by both requests, so one unsubscribe cancels all in-flight work.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    public MissionPresenter(MissionView view) {
        this.view = view;
        this.api = new MissionApi();
    }

    @Override
    public void onAction() {
        // Hidden here because unsubscribing stops the onNext and onError callbacks that would
        // otherwise hide it.
        view.dismissLoading();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadMissions() {
        subscription.add(api.fetchMissions()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<MissionListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionListResponse res) {
                        view.dismissLoading();
                        view.onMissionLoaded(res);
                    }
                }));
    }

    /**
     * Same pipeline as loadMissions; the view decides from the response code whether the claim
     * succeeded.
     */
    public void receiveReward(String moreId, int price) {
        subscription.add(api.receiveReward(moreId, price)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ReceiveResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ReceiveResponse res) {
                        view.dismissLoading();
                        view.onReceiveResult(res);
                    }
                }));
    }
}
