/*
 * Fetches the level list through LevelApi on an IO thread and hands it to LevelDetailView on the
 * main thread. Network errors, non-zero codes and empty lists all show the same retry message.
 * Each request joins the shared CompositeSubscription. onAction cancels every request and drops
 * that composite, so onAction must be the last call made on the presenter.
 */
package com.solberel.level.detail;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.level.LevelApi;
import com.solberel.level.LevelInfoResult;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LevelDetailPresenter extends ActionCallback {

    private LevelDetailView view;
    private Context context = null;

    private LevelApi repository;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LevelDetailPresenter(LevelDetailView view, Context context) {
        this.view = view;
        this.context = context;
        repository = new LevelApi();
    }

    @Override
    public void onAction() {
        // The null and isUnsubscribed checks make a repeated onAction call do nothing, since the
        // first call has already set the field to null.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * 加载等级详情列表
     */
    public void loadDetail() {
        // subscribeOn runs the fetch on the io scheduler, and observeOn delivers results to the
        // main thread so the observer can touch the view.
        subscriptions.add(repository.fetchLevelInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Observer<LevelInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage("糟糕，数据跑丢了，请重试~");
                    }

                    @Override
                    public void onNext(LevelInfoResult result) {
                        // A list is shown only when the result exists, its code is 0 and it holds
                        // at least one level. For example, code 0 with an empty level list still
                        // falls through to the error message.
                        if (result != null && result.code == 0) {
                            if (result.levels != null && result.levels.size() != 0) {
                                view.onLevelList(result);
                            } else {
                                view.showMessage("糟糕，数据跑丢了，请重试~");
                            }
                        } else {
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                        }
                    }
                }));
    }
}
