/*
 * Fetches the rank result for one task order through RankApi and passes it to a RankView. The
 * request runs on the io scheduler and its result arrives on the main thread. It is held in a
 * CompositeSubscription, which onAction cancels.
 */
package com.solberel.clockin;

import com.solberel.common.ActionCallback;
import com.solberel.rank.RankApi;
import com.solberel.rank.RankResult;
import com.solberel.rank.RankView;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClockinPresenter extends ActionCallback {
    private RankApi model;
    private RankView view;
    private CompositeSubscription subscription;

    public ClockinPresenter(RankView view) {
        this.subscription = new CompositeSubscription();
        this.view = view;
        this.model = new RankApi();
    }

    /**
     * Teardown: it dismisses the loading indicator and cancels any pending fetch, so the fetch's
     * result never reaches the view.
     */
    @Override
    public void onAction() {
        view.dismissLoading();
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadTaskOrder(Integer taskOrderId) {
        Observable<RankResult> taskOrderOb = model.fetchTaskOrder(taskOrderId);

        subscription.add(taskOrderOb
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");

                    }
                })
                .subscribe(new Subscriber<RankResult>() {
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
                        // The result goes to the view unchecked; no response code is examined
                        // here.
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }
}
