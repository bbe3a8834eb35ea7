/*
 * Loads the invitee list page by page, and the invitee totals, through FriendApi, then pushes each
 * outcome to a FriendListView. refresh restarts at page 1 and replaces the list, while loadMore
 * asks for the page after pageNum and appends it. loadTotalCount is independent of both. Every
 * subscription is kept in disposables so that onAction can cancel all pending requests at once.
 */
package com.solberel.spread.friend;

import android.content.Context;

import com.solberel.common.ActionCallback;

import rx.Subscriber;

import java.util.List;

/**
 * Drives the invitee list. pageNum is the last page loaded, and every request runs on the
 * scheduler set by subscribeOn with results delivered through observeOn.
 */
public class FriendListPresenter extends ActionCallback {

    private static final int PAGE_SIZE = 10; // 默认一直都是10
    /**
     * Holds every live request so they can be cancelled together.
     */
    private rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();
    private FriendListView view = null;
    private FriendApi api = null;
    private Context context = null;
    private int pageNum = 1; // 目前开始是从第1页开始，pageSize永远也是10

    public FriendListPresenter(FriendListView view) {
        this.view = view;
        this.api = new FriendApi();
    }

    /**
     * Cancels every subscription added so far, so responses still in flight no longer reach the
     * view. The set is then dropped and not recreated.
     */
    @Override
    public void onAction() {
        if (disposables != null && !disposables.isUnsubscribed()) {
            disposables.unsubscribe();
            disposables = null;
        }
    }

    /**
     * Asks for page pageNum + 1 and advances pageNum only when that page has items. For example,
     * after refresh pageNum is 1, so loadMore requests page 2; ten items move pageNum to 2 and the
     * next call requests page 3. An error, a non-zero code or an empty page leaves pageNum
     * unchanged, so a retry asks for the same page again.
     */
    public void loadMore(int level, String userId) {
        disposables.add(api.fetchFriends(level, userId, pageNum + 1, PAGE_SIZE)
            .subscribeOn(rx.schedulers.Schedulers.io())  // 订阅所在线程
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) // 观察者(订阅者)所在线程
            .subscribe(new Subscriber<FriendListResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    view.finishLoadMore(false);
                    view.showToast("服务器开小差，请稍后再试~");
                }

                @Override
                public void onNext(FriendListResult friendListResult) {
                    // A failed load only ends the load-more, through finishLoadMore(false).
                    if (friendListResult == null || friendListResult.code != 0) {
                        view.finishLoadMore(false);
                        view.showToast("糟糕，数据跑丢了，请重试~");
                        return;
                    }

                    List<FriendListResult.FriendItem> items = friendListResult.friends;
                    if (items != null && items.size() != 0) {
                        pageNum = pageNum + 1;
                        // A page with data ends the load-more with finishLoadMore(false); an empty
                        // page marks the end of the list with finishLoadMore(true).
                        view.finishLoadMore(false);
                        view.appendFriends(friendListResult);
                        return;
                    } else {
                        view.finishLoadMore(true);
                        view.showToast("没有更多数据了哦~");
                    }
                }
            }));
    }

    /**
     * A null result shows a fixed failure toast, and a non-zero code shows the server's own
     * message. Only code 0 reaches showTotalCount.
     */
    public void loadTotalCount() {
        disposables.add(api.fetchTotalCount()
                .subscribeOn(rx.schedulers.Schedulers.io())  // 订阅所在线程
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) // 观察者(订阅者)所在线程
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<TotalCountResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showToast("获取徒弟汇总信息失败，请重试");
                    }

                    @Override
                    public void onNext(TotalCountResult totalCountResult) {
                        if (totalCountResult == null) {
                            view.showToast("获取徒弟汇总信息失败，请重试");
                            return;
                        }
                        if (totalCountResult.code != 0) {
                            view.showToast(totalCountResult.message);
                            return;
                        }
                        // 更新汇总信息
                        view.showTotalCount(totalCountResult);
                    }
                }));
    }
    
    /**
     * Resets pageNum to 1 before building the request, so the first page is fetched and later
     * loadMore calls continue from page 2. The list and the empty view are cleared at once, and
     * showLoading runs when the request is subscribed.
     */
    public void refresh(int level, String userId) {
        this.pageNum = 1;
        view.clearFriends();
        view.hideEmptyView();
        disposables.add(api.fetchFriends(level, userId, pageNum, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())  // 订阅所在线程
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) // 观察者(订阅者)所在线程
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                        view.clearFriends();
                    }
                })
                .subscribe(new Subscriber<FriendListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors also stop the pull indicator and show the empty view, since the
                        // list was already cleared.
                        view.hideRefresh();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.showEmptyView();
                    }

                    @Override
                    public void onNext(FriendListResult friendListResult) {
                        // hideRefresh runs first on every delivered result, so the pull indicator
                        // stops whether the page is good, failed or empty.
                        view.hideRefresh();
                        if (friendListResult == null || friendListResult.code != 0) {
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            view.showEmptyView();
                            return;
                        }

                        List<FriendListResult.FriendItem> items = friendListResult.friends;
                        // An empty first page means there are no invitees at all, so the empty
                        // view is shown instead of ending load-more as loadMore does.
                        if (items == null || items.size() == 0) {
                            view.showToast("暂无好友哦~");
                            // 显示空数据提示
                            view.showEmptyView();
                        } else {
                            // 显示列表
                            view.showFriends(friendListResult);
                        }
                    }
                }));
    }
}
