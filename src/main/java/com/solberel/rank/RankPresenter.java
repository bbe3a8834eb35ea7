/*
 * Loads the different ranking lists for a `RankView`. Every load method follows the same pipeline:
 * it asks `RankApi` for a `RankResult` observable, does the work on the io scheduler and delivers
 * on the Android main thread. On subscribe the view is reset and shows a loading state. Both
 * success and error dismiss the loading state, then pass the result on or show one generic error.
 * All requests share one `CompositeSubscription`, which `onAction` cancels and then discards.
 */
package com.solberel.rank;

import com.solberel.common.ActionCallback;

import rx.subscriptions.CompositeSubscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RankPresenter extends ActionCallback {
    private RankView view;
    private RankApi model;

    /**
     * Collects every request subscription so `onAction` can cancel all pending loads in one call.
     * Loads do not cancel each other, so if two requests overlap, both results reach
     * `onRankLoaded` in the order they arrive.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public RankPresenter(RankView view) {
        this.view = view;
        model = new RankApi();
    }

    /**
     * Dismisses loading first, so the view is not left showing it after the cancelled requests
     * stop. The null and `isUnsubscribed` checks make a second call harmless. After this call the
     * field is null, so no load method may be called afterwards.
     */
    @Override
    public void onAction() {
        view.dismissLoading();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Requests `model.fetchTaskOrder`, handing the boxed `periodType` to the API unchanged.
     */
    public void loadIncomeRank(Integer periodType) {
        subscriptions.add(model.fetchTaskOrder(periodType)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // `onCompleted` does nothing because both `onNext` and `onError` already
                    // dismiss the loading state.
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }

    /**
     * Same pipeline as `loadIncomeRank`, but uses `model.fetchNewTaskOrder` with the given period.
     */
    public void loadTaskRank(Integer periodType) {
        subscriptions.add(model.fetchNewTaskOrder(periodType)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }

    /**
     * Uses `model.fetchDailyAwardHistory`, which takes no period argument. Otherwise it behaves
     * like the other loads.
     */
    public void loadInviteRank() {
        subscriptions.add(model.fetchDailyAwardHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }

    /**
     * Passes a primitive int `type` to `model.fetchDailyJobAward`, so unlike the `Integer` loads
     * it can never forward null.
     */
    public void loadRankByType(int type) {
        subscriptions.add(model.fetchDailyJobAward(type)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }

    /**
     * Same pipeline, backed by `model.fetchGameRank` with the given period.
     */
    public void loadWithdrawRank(Integer periodType) {
        subscriptions.add(model.fetchGameRank(periodType)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }

    /**
     * Same pipeline, backed by `model.fetchTaskRank` with the given period.
     */
    public void loadRewardRank(Integer periodType) {
        subscriptions.add(model.fetchTaskRank(periodType)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }


    /**
     * Same pipeline, backed by `model.fetchSlaveRank` with the given period.
     */
    public void loadSpendRank(Integer periodType) {
        subscriptions.add(model.fetchSlaveRank(periodType)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }
}
