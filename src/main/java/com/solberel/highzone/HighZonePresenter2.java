/*
 * Runs a paged keyword search of tasks through TaskSearchApi and reports results to a HighZoneView
 * on the main thread. search resets to the first page and shows a loading state. loadMore asks for
 * currentPage + 1 and advances currentPage only when that page comes back with items, so a failed
 * or empty page can be requested again. Every request joins one CompositeSubscription, which
 * onAction unsubscribes and then drops.
 */
package com.solberel.highzone;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.task.TaskListResponse;

import rx.Subscriber;

public class HighZonePresenter2 extends ActionCallback {
    /**
     * Number of tasks requested per page, for both the first page and later pages.
     */
    private static final int PAGE_SIZE = 10;
    private HighZoneView view;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private TaskSearchApi repository;
    private Context context = null;
    /**
     * Last page shown, counted from 1; search resets it and only a loadMore that gets items raises
     * it.
     */
    private int currentPage = 1;

    public HighZonePresenter2(HighZoneView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new TaskSearchApi(context);

    }

    @Override
    public void onAction() {
        // Unsubscribing cancels every pending search and load-more, so no callback reaches the
        // view afterwards. The field is then null, so search and loadMore must not be called after
        // onAction.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    // 加载更多结果
    public void loadMore(final String key) {
        // With currentPage 3 this asks for page 4; currentPage becomes 4 only in onNext, and only
        // if page 4 has items.
        subscriptions.add(repository.searchTasks(key, currentPage + 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error leaves currentPage unchanged, so the next loadMore asks for the
                        // same page again.
                        view.showError("获取搜索结果失败");
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        // A null response or a nonzero code counts as a failure that still leaves
                        // more pages possible, so load-more stays enabled.
                        if (response == null || response.code != 0) {
                            view.setLoadMoreFinished(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        } else {
                            // A successful reply with no items marks the end of the results.
                            if (response.items == null || response.items.size() == 0) {
                                view.setLoadMoreFinished(true);
                                view.showToast("没有更多结果了哦~");
                            } else {
                                currentPage++;
                                view.setLoadMoreFinished(false);
                                view.appendMissionList(response);
                            }
                        }
                    }
                }));
    }

    // 加载搜索结果
    public void search(final String key) {
        // Reset before the request so that a following loadMore asks for page 2.
        currentPage = 1;
        subscriptions.add(repository.searchTasks(key, 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading( "请稍候...");
                        view.startRefresh();
                    }
                })
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("系统繁忙，请稍后再试");
                        view.dismissLoading();
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        // The loading state is dismissed first, whichever branch follows.
                        view.dismissLoading();
                        if (response == null) {
                            view.showError("系统繁忙，请稍后再试");
                        } else {
                            if (response.code != 0) {
                                // A nonzero code shows the server's own message instead of the
                                // fixed text.
                                view.showError(response.message);
                            } else {
                                view.showMissionList(response);
                            }
                        }
                    }
                }));
    }


}
