/*
 * Loads the ranking in pages of 30 and pushes the results into a RankView. refresh starts over at
 * page 1 and replaces the list, while loadMore asks for the page after currentPage and appends it.
 * Both run the RankApi call on an io thread and deliver results on the main thread. All requests
 * share one CompositeSubscription, so onAction can cancel them together.
 */
package com.solberel.clockin.rank;

import android.content.Context;

import com.solberel.common.ActionCallback;

import rx.Subscriber;

public class RankPresenter extends ActionCallback {

    private static final int PAGE_SIZE = 30;

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;
    /**
     * The last page that loaded successfully; pages count from 1.
     */
    private int currentPage = 1;
    private RankView view;
    private RankApi api;

    public RankPresenter(RankView view) {
        this.view = view;
        this.api = new RankApi();
    }

    @Override
    public void onAction() {
        // A repeat call returns early, because the first call nulls the set.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            return;
        }
        subscriptions.unsubscribe();
        subscriptions = null;
    }

    public void loadMore() {
        // currentPage moves on only when a non-empty page arrives, so a failed load-more retries
        // the same page. With page 2 loaded, a failure keeps currentPage at 2 and the next attempt
        // asks for 3 again.
        subscriptions.add(api.fetchRank(currentPage + 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RankResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoadMore(false);
                        view.showToast("系统繁忙，请稍后再试");
                    }

                    @Override
                    public void onNext(RankResponse response) {
                        if (response == null || response.code != 0) {
                            view.finishLoadMore(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            return;
                        }

                        // An empty page means the end: the footer switches to no-more-data and
                        // currentPage stays as it was.
                        if (response.users == null
                                || response.users.size() == 0) {
                            view.finishLoadMore(true);
                            view.showToast("没有更多数据了哦~");
                            return;
                        }

                        currentPage += 1;
                        view.finishLoadMore(false);
                        view.appendRankList(response);
                    }
                }));
    }

    public void refresh() {
        // Page and list are reset before the request, so old rows are not shown while the first
        // page loads.
        currentPage = 1;

        view.clearList();
        view.hideEmptyView();

        subscriptions.add(api.fetchRank(currentPage, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.startRefresh();
                        view.clearList();
                    }
                })
                .subscribe(new Subscriber<RankResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishRefresh();
                        view.showToast("系统繁忙，请稍后再试");
                        view.showEmptyView();
                    }

                    @Override
                    public void onNext(RankResponse response) {
                        // The spinner stops for every reply. Only a successful, non-empty page
                        // reaches showRankList; any other reply shows the empty view.
                        view.finishRefresh();

                        if (response == null || response.code != 0) {
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            view.showEmptyView();
                            return;
                        }

                        if (response.users == null
                                || response.users.size() == 0) {
                            view.showToast("暂无纪录哦~");
                            view.showEmptyView();
                            return;
                        }

                        view.showRankList(response);
                    }
                }));
    }
}
