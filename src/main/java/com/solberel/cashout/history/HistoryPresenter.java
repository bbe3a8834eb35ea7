/*
 * Loads fund history pages for the screen through FundHistoryApi, running each request on the
 * RxJava io scheduler and delivering results on the Android main thread. refresh resets
 * currentPage to 1, clears the view and shows the first page. loadMore asks for currentPage + 1
 * and advances currentPage only after a successful, non-empty page. Every request is added to one
 * CompositeSubscription, and onAction cancels it when the owner is torn down.
 */
package com.solberel.cashout.history;

import android.content.Context;

import com.solberel.common.ActionCallback;

import rx.Subscriber;

public class HistoryPresenter extends ActionCallback {
    private HistoryView view;
    private FundHistoryApi api;
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    private Context context = null;

    /**
     * Sent as pageSize by both refresh and loadMore.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Number of the last page shown; refresh sets it to 1. Example: after a refresh and two
     * non-empty loadMore results it is 3, so the next loadMore asks for page 4.
     */
    private int currentPage = 1;

    public HistoryPresenter(HistoryView v, Context c) {
        view = v;
        context = c;

        api = new FundHistoryApi();
    }

    @Override
    public void onAction() {
        // Cancels every request still in flight so no callback reaches the view after teardown;
        // once that happens the field is set to null.
        if (null != subscription) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
    }

    public void loadMore(int fundType, int type) {
        // The page requested is one past currentPage, and currentPage stays unchanged until a
        // usable response arrives.
        subscription.add(api.findFunds("" + fundType, currentPage + 1, PAGE_SIZE, type).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CashoutHistoryResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setHasMore(false);
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(CashoutHistoryResponse response) {
                        // A null response comes from the parser when the body is empty.
                        if (null == response) {
                            view.setHasMore(false);
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                            return;
                        }

                        // A non-zero code shows the server's own message instead of a fixed text.
                        if (0 != response.code) {
                            view.setHasMore(false);
                            view.showMessage(response.message);
                            return;
                        }

                        // An empty or missing list leaves currentPage unchanged, so the next
                        // loadMore requests the same page again.
                        if (null == response.items || response.items.size() == 0) {
                            view.setHasMore(true);
                            view.showMessage("没有更多数据了哦~");
                            return;
                        }

                        // 正常处理逻辑
                        currentPage += 1;
                        view.setHasMore(false);
                        view.appendItems(response);
                    }
                }));
    }

    public void refresh(int fundType, int type) {
        // Reset before the request so that a later loadMore continues from page 2.
        currentPage = 1;
        view.showRefreshing();

        // Old rows are cleared at once, before the response arrives, so the list stays empty if
        // the request fails.
        HistoryPresenter.this.view.clearItems();
        subscription.add(api.findFunds("" + fundType, currentPage, PAGE_SIZE, type).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<CashoutHistoryResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideRefreshing();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(CashoutHistoryResponse response) {
                        // The refreshing indicator is hidden on every onNext path, before any of
                        // the checks below.
                        view.hideRefreshing();
                        if (null == response) {
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                            view.showEmptyView();
                            return;
                        }

                        if (0 != response.code) {
                            view.showMessage(response.message);
                            view.showEmptyView();
                            return;
                        }

                        // A successful response with no rows shows the empty view without a
                        // message.
                        if (null == response.items || response.items.size() == 0) {
                            view.showEmptyView();
                            return;
                        }

                        // 正常处理逻辑
                        view.showItems(response);
                    }
                }));
    }

}
