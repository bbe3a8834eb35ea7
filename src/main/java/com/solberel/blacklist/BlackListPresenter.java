/*
 * Drives the blacklist screen's paging through BlackListApi with PAGE_SIZE items per page. refresh
 * loads page 1 into an emptied list, and loadMore asks for the page after pageNum. Requests run on
 * the io scheduler and deliver onNext and onError on the Android main thread. Every subscription
 * is collected in one CompositeSubscription, which onAction unsubscribes and discards; the
 * activity calls onAction from onDestroy. pageNum holds the last page that actually returned rows.
 */
package com.solberel.blacklist;

import android.content.Context;

import com.solberel.common.ActionCallback;

import rx.Subscriber;

public class BlackListPresenter extends ActionCallback {

    private static final int PAGE_SIZE = 10;

    private BlackListView view = null;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;
    private BlackListApi api = null;
    /**
     * Example: after refresh it is 1; a loadMore that returns rows asks for page 2 and sets it to
     * 2, while an empty page 2 leaves it at 1.
     */
    private int pageNum = 1;

    public BlackListPresenter(BlackListView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new BlackListApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        // After the first call subscriptions is null, so a second call only dismisses loading.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadMore() {

        subscriptions.add(api.fetchPage(pageNum + 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BlackListResult>() {
                    @Override
                    public void onNext(BlackListResult result) {
                        if (result != null && result.code == 0) {
                            if (result.items != null && result.items.size() != 0) {
                                // Advances only on a non-empty success, so a failed or empty load
                                // asks for the same page next time.
                                pageNum += 1;
                                view.finishLoading(false);
                                view.appendPage(result);
                            } else {
                                // An empty page marks the footer as having no more data, which
                                // stops further load-more.
                                view.finishLoading(true);
                                view.showToast("没有更多数据了哦~");
                            }
                        } else {
                            view.finishLoading(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.finishLoading(false);
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    public void refresh() {
        // Reset before the request is made, so even a failed refresh leaves paging at page 1.
        pageNum = 1;
        subscriptions.add(api.fetchPage(1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs when the subscription starts, emptying the rows before the first
                        // page arrives; if the request fails, the list stays empty.
                        view.clearList();
                    }
                })
                .subscribe(new Subscriber<BlackListResult>() {
                    @Override
                    public void onNext(BlackListResult result) {
                        view.stopRefresh();
                        if (result != null && result.code == 0) {
                            if (result.items == null || result.items.size() == 0) {
                                view.showToast("暂无黑名单记录哦~");
                            } else {
                                view.showFirstPage(result);
                            }
                        } else {
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.stopRefresh();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
