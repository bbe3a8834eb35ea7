/*
 * Fetches and pages the shield list and deletes entries, running each request on the io scheduler
 * and handling the reply on the main thread, where ShieldView is updated. currentPage is the
 * shared state: refresh resets it to 1, and loadMore asks for the next page but advances only when
 * that page brings rows. refresh cancels any pending list or load-more request before starting its
 * own. Load-more and delete requests are also kept in subscriptions so that onAction can cancel
 * them together.
 */
package com.solberel.shield;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;

import rx.Subscriber;
import rx.Subscription;

public class ShieldPresenter extends ActionCallback {

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;
    private ShieldApi api;
    private ShieldView view;
    /**
     * Last page shown; after a refresh it is 1, so the first load-more asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Page size for every list query; only an empty page ends paging, not a short one.
     */
    private static final int PAGE_SIZE = 30;

    private Subscription listSubscription = null;
    private Subscription loadMoreSubscription = null;

    public ShieldPresenter(ShieldView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new ShieldApi();
    }

    @Override
    public void onAction() {
        // Unsubscribes the load-more and delete requests held in subscriptions, then any pending
        // refresh.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
            listSubscription = null;
        }
    }

    /**
     * 刷新数据
     */
    public void refresh(String type) {
        // The page is reset before the query so that page 1 is requested.
        currentPage = 1;
        // Cancels any refresh or load-more still running, so a late reply from the previous tab
        // cannot overwrite or be appended to this one.
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
            listSubscription = null;
        }
        // Unsubscribing an already finished RxJava subscription has no effect, so this needs no
        // state check.
        if (loadMoreSubscription != null) {
            loadMoreSubscription.unsubscribe();
        }
        // doOnSubscribe runs at subscribe time, so the loading dialog shows and the rows clear
        // before any reply arrives.
        listSubscription = api.queryList(type, currentPage, PAGE_SIZE).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍侯...");
                        view.clearItems();
                    }
                })
                .subscribe(new Subscriber<ShieldListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the header and dialog close and the exception message is
                        // shown; the list stays cleared.
                        view.dismissLoading();
                        view.finishRefresh();
                        view.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ShieldListResult result) {
                        view.finishRefresh();
                        view.dismissLoading();
                        // Null comes from ShieldListParser on an empty body, and a nonzero code is
                        // a server error whose message is shown.
                        if (result == null) {
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            return;
                        }

                        if (result.code != 0) {
                            view.showToast(result.message);
                            return;
                        }

                        // showItems itself handles an empty page by showing the empty-state view.
                        view.showItems(result);
                    }
                });
    }

    /**
     * 加载更多
     * @param type 类型
     */
    public void loadMore(String type) {
        // Requests currentPage + 1 without changing currentPage. For example, after page 1 it asks
        // for page 2, and currentPage becomes 2 only if page 2 has rows, so a failed load-more
        // retries the same page.
        subscriptions.add(loadMoreSubscription =
                api.queryList(type, currentPage + 1, PAGE_SIZE).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ShieldListResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.finishLoadMore(false);
                                view.showToast(e.getMessage());
                            }

                            @Override
                            public void onNext(ShieldListResult result) {
                                if (result == null) {
                                    view.finishLoadMore(false);
                                    view.showToast("糟糕，数据跑丢了，请重试~");
                                    return;
                                }

                                if (result.code != 0) {
                                    view.finishLoadMore(false);
                                    view.showToast(result.message);
                                    return;
                                }

                                // An empty page ends paging: the footer switches to no-more-data
                                // until the next refresh or tab switch.
                                if (result.items == null || result.items.size() == 0) {
                                    // 没有更多
                                    view.finishLoadMore(true);
                                    view.showToast("没有更多数据了哦~");
                                } else {
                                    // 加载成功
                                    currentPage++;
                                    // The page is counted before the rows are appended, and only
                                    // once rows have arrived.
                                    view.finishLoadMore(false);
                                    view.appendItems(result);
                                }
                            }
                        })
        );
    }

    /**
     * 删除屏蔽项目
     * @param id 项目id
     */
    public void removeItem(String id) {
        // The delete is held in subscriptions so onAction can cancel it. On success the view
        // reloads the list instead of removing the row itself.
        subscriptions.add(api.deleteItem(id).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse result) {
                        view.dismissLoading();

                        // A null reply or a nonzero code stops here, so onDeleteSuccess runs only
                        // for a confirmed delete.
                        if (result == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                            return;
                        }

                        if (result.code != 0) {
                            view.showToast(result.message);
                            return;
                        }

                        view.onDeleteSuccess(result);
                    }
                }));
    }
}
