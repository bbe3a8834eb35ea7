/*
 * Runs paged task searches for SearchView through SearchApi and keeps the number of the last page
 * shown in pageNum. search resets to page 1 and replaces the list, while loadMore asks for pageNum
 * + 1 and moves the counter forward only when that page returns items, so an empty or failed page
 * can be asked for again. Both calls subscribe on an IO scheduler and deliver on the main thread.
 * onAction cancels pending requests and sets the subscription holder to null, so neither method
 * must be called after it.
 */
package com.solberel.search;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.task.TaskListResponse;

import rx.Subscriber;

public class SearchPresenter extends ActionCallback {

    private SearchApi api = null;
    private SearchView view = null;

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;

    private static final int PAGE_SIZE = 10;
    /**
     * For example, after search pageNum is 1; a load-more asks for page 2 and, if that page has
     * rows, sets pageNum to 2, so the next load-more asks for page 3.
     */
    private int pageNum = 1;

    public SearchPresenter(SearchView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new SearchApi(context);
    }

    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadMore(String keyword) {
        subscriptions.add(api.searchTasks(keyword, pageNum + 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A load-more error leaves pageNum unchanged, so the same page is asked
                        // for again next time.
                        view.showError("获取搜索结果失败");
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        if (response != null && response.code == 0) {
                            if (response.items == null || response.items.size() == 0) {
                                // An empty page calls finishLoadMore(true), and a non-empty page calls
                                // finishLoadMore(false). The view maps these values to the refresh
                                // layout's calls.
                                view.finishLoadMore(true);
                                view.showToast("没有更多结果了哦~");
                            } else {
                                pageNum++;
                                view.finishLoadMore(false);
                                view.appendSearchResult(response);
                            }
                        } else {
                            // A null response or a non-zero code leaves pageNum unchanged and ends
                            // the footer normally, so a pull-up retries the same page.
                            view.finishLoadMore(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        }
                    }
                }));
    }


    public void search(String keyword) {
        // The reset happens before the request is made, so later load-more calls count from page 1
        // again.
        pageNum = 1;
        subscriptions.add(api.searchTasks(keyword, pageNum, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // view.showLoading clears the no-more-data state before the new results
                        // arrive.
                        view.showLoading();
                    }
                }).subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("获取搜索结果失败");
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        // A null response and a non-zero code both end in showError; only code 0
                        // reaches showSearchResult, which handles an empty list itself.
                        if (response == null) {
                            view.showError("获取搜索结果失败");
                        } else {
                            if (response.code != 0) {
                                view.showError(response.message);
                            } else {
                                view.showSearchResult(response);
                            }
                        }
                    }
                }));
    }
}
