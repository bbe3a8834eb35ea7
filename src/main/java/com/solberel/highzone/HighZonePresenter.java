/*
 * Paged loading of card tasks for HighZoneView screens. search resets to page 1 and shows the
 * result as a fresh list, and loadNextPage asks for the page after the last one that returned rows
 * and appends it. Both run the CardListApi request on the io scheduler and deliver results on the
 * Android main thread, so the view callbacks can update widgets. Every request goes into one
 * CompositeSubscription, and onAction cancels all of them together.
 */
package com.solberel.highzone;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserStore;
import com.solberel.task.TaskListResponse;

import rx.Subscriber;

/**
 * 高赏任务的Presenter
 */
public class HighZonePresenter extends ActionCallback {
    private Context context = null;
    private HighZoneView view = null;

    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    private CardListApi api = null;


    /**
     * Last page that returned rows. It is set back to 1 by search and raised only by a non-empty
     * loadNextPage result.
     */
    private int pageNumber = 1;
    private static final int DEFAULT_PAGE_SIZE = 30;
    /**
     * This starting value is replaced in the constructor by the page size stored in UserStore.
     */
    private int pageSize = 10;

    public HighZonePresenter(HighZoneView view, Context context) {
        this.view = view;
        this.context = context;

        this.api = new CardListApi(this.context);
        this.pageSize = UserStore.getInstance(context).getPageSize();
    }

    @Override
    public void onAction() {
        // Unsubscribing cancels every request added so far; after that the field is left null.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(String searchKeyword) {
        // Requests pageNumber + 1 without changing pageNumber first. For example, after a search
        // pageNumber is 1, so this asks for page 2. If page 2 has rows, pageNumber becomes 2 and
        // the next call asks for page 3. If it is empty, pageNumber stays at 2 and the footer
        // switches to no-more-data.
        subscription.add(api.fetchCards(searchKeyword, pageNumber + 1, pageSize)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError("获取搜索结果失败");
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(TaskListResponse resp) {
                        // A null reply or a non-zero code ends the footer animation but leaves
                        // load-more enabled, so the user can pull again for the same page.
                        if (resp == null || resp.code != 0) {
                            view.setLoadMoreFinished(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            return;
                        }

                        if (resp.items != null && resp.items.size() != 0) {
                            pageNumber++;
                            view.setLoadMoreFinished(false);
                            view.appendMissionList(resp);
                        } else {
                            view.setLoadMoreFinished(true);
                            view.showToast("没有更多结果了哦~");
                        }
                    }
                }));
    }

    public void search(String keyword) {
        pageNumber = 1;

        // A new search always starts at page 1, whatever page was loaded before.
        subscription.add(api.fetchCards(keyword, 1, pageSize)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs when subscribe is called, on the calling thread, before the request
                        // starts: it shows the loading indicator and clears any earlier
                        // no-more-data footer state.
                        view.showLoading("请稍候...");
                        view.startRefresh();
                    }
                }).subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError("系统繁忙，请稍后再试");
                        view.dismissLoading();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskListResponse resp) {
                        // The loading indicator is dismissed before the reply is checked, so it
                        // closes on every outcome that reaches onNext. A null reply gives the
                        // generic message, a non-zero code shows the server's own message, and
                        // only code 0 replaces the list.
                        view.dismissLoading();

                        if (resp == null) {
                            view.showError("系统繁忙，请稍后再试");
                        } else if (resp.code != 0) {
                            view.showError(resp.message);
                        } else {
                            view.showMissionList(resp);
                        }
                    }
                }));
    }
}
