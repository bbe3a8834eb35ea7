/*
 * Fetches pages of lobby type "12" from SpeedService on the io scheduler and delivers them to a
 * SpeedView on the Android main thread. refresh starts again at page 1. loadMore asks for the page
 * after pageNumber and advances pageNumber only when the reply has code 0, so a failed page is
 * asked for again next time. All subscriptions are collected in one CompositeSubscription, which
 * onAction unsubscribes and drops.
 */
package com.solberel.speed;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserStore;
import com.solberel.task.TaskListResponse;

import rx.Subscriber;

public class SpeedPresenter extends ActionCallback {
    private static final int DEFAULT_PAGE_SIZE = 30;
    private SpeedView view = null;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;
    private SpeedService service = null;
    /**
     * pageNumber is the last page loaded, reset to 1 by every refresh.
     */
    private int pageNumber = 1;
    /**
     * The starting value of 10 is replaced in the constructor by the page size stored in
     * UserStore.
     */
    private int pageSize = 10;

    public SpeedPresenter(SpeedView view, Context ctx) {
        this.view = view;
        context = ctx;
        service = new SpeedService();
        pageSize = UserStore.getInstance(ctx).getPageSize();
    }

    @Override
    public void onAction() {
        // After this the field is null, so refresh or loadMore must not be called once onAction
        // has run, or subscriptions.add throws NullPointerException.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadMore() {
        // Example: after a refresh pageNumber is 1, so this requests page 2; on success pageNumber
        // becomes 2 and the next call requests page 3.
        subscriptions.add(service.requestLobby("12", pageNumber + 1, pageSize)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showToast("服务器开小差，请稍后再试~");
                        // The null lets the view end its load-more animation without adding rows.
                        view.appendLobbyList(null);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        // A null reply keeps further loading possible. A nonzero code is treated
                        // as the end of the list and marks no more data.
                        if (response == null) {
                            view.finishLoadMore(false);
                            view.showToast("获取任务列表失败");
                            return;
                        } else if (response.code != 0) {
                            view.finishLoadMore(true);
                            view.showToast(response.message);
                            return;
                        }

                        // pageNumber advances only here, after a successful reply, so a failed
                        // request leaves it unchanged.
                        pageNumber++;
                        view.appendLobbyList(response);
                    }
                }));
    }

    public void refresh() {
        // The reset happens before the request so that page 1 is the one requested, even if this
        // refresh later fails.
        pageNumber = 1;
        subscriptions.add(service.requestLobby("12", pageNumber, pageSize)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showToast("服务器开小差，请稍后再试~");
                        // showLobbyList also shows its own toast for null, so a failed refresh
                        // produces two toasts.
                        view.showLobbyList(null);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        // null and nonzero-code replies are handled by the view itself.
                        view.showLobbyList(response);
                    }
                }));
    }
}
