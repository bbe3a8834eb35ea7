/*
 * Loads clock-in records page by page and tells a RecordView what to show. refresh resets to page
 * 1 and replaces the list; loadMore asks for pageNum + 1 and advances pageNum only when that page
 * has items. Both run the RecordApi call on the io scheduler, deliver results on the main thread
 * and add the subscription to a shared CompositeSubscription. onAction unsubscribes that group
 * when the view goes away. A null response, a non-zero code or an error ends the spinner and shows
 * a toast.
 */
package com.solberel.clockin.record;

import android.content.Context;

import com.solberel.common.ActionCallback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class RecordPresenter extends ActionCallback {
    /**
     * Rows requested per page, for both refresh and load-more.
     */
    private static final int PAGE_SIZE = 30;

    private RecordView view;
    private CompositeSubscription disposable = new CompositeSubscription();
    private RecordApi api;
    private Context context = null;
    /**
     * The number of the last page shown, set back to 1 by refresh. Example: after a refresh,
     * loadMore requests page 2; if page 2 has rows, pageNum becomes 2 and the next loadMore
     * requests page 3.
     */
    private int pageNum = 1;

    public RecordPresenter(RecordView view) {
        this.view = view;
        this.api = new RecordApi();
    }

    @Override
    public void onAction() {
        // Unsubscribing the CompositeSubscription cancels every request added to it.
        if (this.disposable != null && !this.disposable.isUnsubscribed()) {
            this.disposable.unsubscribe();
            this.disposable = null;
        }
    }

    public void loadMore(String slaveId) {
        // Requests the page after pageNum without changing it yet, so a failed or empty page can
        // be asked for again with the same number.
        this.disposable.add(this.api
                .fetchRecords(slaveId, this.pageNum + 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecordListResponse>() {
            @Override
            public void onNext(RecordListResponse recordListResponse) {
                if (recordListResponse == null || recordListResponse.code != 0) {
                    // 请求返回非0，和报错一样处理，刷新完成，提示重试
                    view.finishLoadMore(false);
                    view.showToast("糟糕，数据跑丢了，请重试~");
                    return;
                }
                List<RecordListResponse.RecordItem> items = recordListResponse.records;
                // finishLoadMore(true) makes the refresh layout stop offering load-more.
                if (items == null || items.size() == 0) {// 没有更多数据了
                    view.finishLoadMore(true);
                    view.showToast("没有更多数据了哦~");
                } else {
                    // pageNum advances only after a non-empty page arrives, so it keeps naming the
                    // last page appended.
                    pageNum++;
                    view.finishLoadMore(false);
                    view.appendRecords(recordListResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // An error leaves pageNum unchanged and passes false, so the user can pull up
                // again to retry the same page.
                view.finishLoadMore(false);
                view.showToast("系统繁忙，请稍后再试");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    public void refresh(String slaveId) {
        // The reset and clear happen before the request is sent, so the list is emptied at once
        // even if the call later fails.
        pageNum = 1;
        view.clearRecords();
        view.hideEmptyView();
        this.disposable.add(this.api.fetchRecords(slaveId, pageNum, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.autoRefresh();
                        view.clearRecords();
                    }
                }).subscribe(new Subscriber<RecordListResponse>() {
            @Override
            public void onNext(RecordListResponse recordListResponse) {
                // The spinner is finished first, so no branch below leaves it running.
                view.finishRefresh();
                if (recordListResponse == null || recordListResponse.code != 0) {
                    view.showToast("糟糕，数据跑丢了，请重试~");
                    view.showEmptyView();
                    return;
                }
                List<RecordListResponse.RecordItem> items = recordListResponse.records;
                // A successful but empty first page shows the empty view instead of an empty list.
                if (items == null || items.size() == 0) {
                    view.showToast("暂无纪录哦~");
                    view.showEmptyView();
                } else {
                    view.showRecords(recordListResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.finishRefresh();
                view.showToast("系统繁忙，请稍后再试");
                view.showEmptyView();
            }

            @Override
            public void onCompleted() {

            }
        }));
    }
}
