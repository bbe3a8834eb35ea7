/*
 * Connects ChallengeView to ChallengeApi. Each method starts one request on the io scheduler and
 * shows a loading message when subscribed. On the main thread it then dismisses the message and
 * hands the parsed reply to the matching view callback. Network and parse errors never reach the
 * view's result methods; they show a generic toast instead. Every request is kept in one
 * CompositeSubscription, which onAction cancels when the screen is destroyed.
 */
package com.solberel.challenge;

import com.solberel.common.ActionCallback;

import rx.Subscriber;

public class ChallengePresenter extends ActionCallback {

    private ChallengeApi api;
    private ChallengeView view;
    /**
     * Collects every in-flight request so onAction can cancel them at once.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public ChallengePresenter(ChallengeView view) {
        this.view = view;
        api = new ChallengeApi();
    }

    @Override
    public void onAction() {
        // Dismissed first so a loader shown by a request still in flight does not stay on screen
        // once that request is cancelled.
        view.dismissLoading();
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            // After this no request method may be called, since they all call subscriptions.add on
            // the now-null field.
            subscriptions = null;
        }
    }

    /**
     * 接受挑战任务
     */
    public void acceptChallenge(String dailyId) {
        // The reply goes to showChallengeOrder, which reloads the list on success, and that reload
        // shows its own loader.
        subscriptions.add(api.acceptChallenge(dailyId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<AcceptResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(AcceptResponse result) {
                        view.dismissLoading();
                        view.showChallengeOrder(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // Errors stop here with a toast and never reach showChallengeOrder.
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * 获取挑战任务列表
     */
    public void loadChallenges() {
        // Called from onCreate and again after each successful accept or award, so overlapping
        // loads each add their own subscription to the container.
        subscriptions.add(api.findAllChallenges()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ChallengeListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ChallengeListResponse result) {
                        view.dismissLoading();
                        view.showChallengeResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * 领取奖励
     */
    public void awardChallenge(String dailyId) {
        // Mirrors acceptChallenge but reports through showChallengeInfo.
        subscriptions.add(api.awardChallenge(dailyId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<AwardResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(AwardResponse result) {
                        view.dismissLoading();
                        view.showChallengeInfo(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }


}
