/*
 * Runs the shop screen's network calls on the io scheduler and delivers each result on the Android
 * main thread to a ShopView. That view is either the activity or a task-list fragment, and each
 * holds its own presenter. Every subscription joins one CompositeSubscription, so onAction cancels
 * all pending calls at once. A single pageNum serves both list kinds: refresh resets it to 1 and
 * fetches page 1, while load-more asks for pageNum + 1 and advances only on a non-empty page.
 */
package com.solberel.shop;

import android.content.Context;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.task.TaskListResponse;

public class ShopPresenter extends ActionCallback{
    private ShopView view = null;
    private ShopApi api = null;
    /**
     * Holds every request this presenter starts; after onAction it is unsubscribed and set to
     * null.
     */
    private CompositeSubscription taskPager = new CompositeSubscription();
    private Context context = null;
    private static final int PAGE_SIZE = 10;
    /**
     * Last page shown to the view, back to 1 at each refresh.
     */
    private int pageNum = 1;

    public ShopPresenter(ShopView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new ShopApi(context);
    }

    /**
     * Cancels all outstanding requests so no callback reaches a view that is going away.
     */
    @Override
    public void onAction() {
        if (taskPager != null && !taskPager.isUnsubscribed()) {
            taskPager.unsubscribe();
            taskPager = null;
        }
    }
    
    /**
     * Trace: after a refresh pageNum is 1, so this requests page 2. A non-empty page sets pageNum
     * to 2 and appends. An empty page leaves it at 1 and reports no more data. A failure leaves it
     * unchanged, so the next attempt asks for page 2 again.
     */
    public void loadMoreCompletedTasks(String userId) {
        taskPager.add(api.getCompletedTasks(userId, pageNum + 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoadMore(false);
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        // Each branch ends the load-more footer, passing true only for an empty
                        // page so the footer switches to its no-more-data state.
                        if (taskListResponse == null || taskListResponse.code != 0) {
                            view.finishLoadMore(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        } else if (taskListResponse.items == null || taskListResponse.items.size() == 0) {
                            view.finishLoadMore(true);
                            view.showToast("没有更多悬赏了哦~");
                        } else {
                            pageNum++;
                            view.finishLoadMore(false);
                            view.appendTaskList(taskListResponse);
                        }
                    }
                })
        );
    }

    /**
     * Same flow as loadMoreCompletedTasks against the shopper's own task list, sharing the same
     * pageNum.
     */
    public void loadMoreShopperTasks(String userId) {
        taskPager.add(api.getShopperTasks(userId, pageNum + 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoadMore(false);
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        if (taskListResponse == null || taskListResponse.code != 0) {
                            view.finishLoadMore(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        } else if (taskListResponse.items == null || taskListResponse.items.size() == 0) {
                            view.finishLoadMore(true);
                            view.showToast("没有更多悬赏了哦~");
                        } else {
                            pageNum++;
                            view.finishLoadMore(false);
                            view.appendTaskList(taskListResponse);
                        }
                    }
                })
        );
    }

    /**
     * state is the requested follow state, and only a code 0 response reaches onSubscribeChanged,
     * which changes the view's state. Transport errors and null responses get a fixed message
     * chosen by state, while a server rejection shows the server's own message.
     */
    public void setFollow(String shopperId,Integer state) {
        taskPager.add(api.subscribe(shopperId,state)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (state.equals(1)) {
                            view.showFollowError("添加关注失败");
                        } else {
                            view.showFollowError("取消关注失败");
                        }

                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        if (response == null) {
                            if (state.equals(1)) {
                                view.showFollowError("添加关注失败");
                            } else {
                                view.showFollowError("取消关注失败");
                            }
                        } else if (response.code != 0) {
                            if (state.equals(1)) {
                                view.showFollowError(response.message);
                            } else {
                                view.showFollowError(response.message);
                            }

                        } else {
                            view.onSubscribeChanged(response,state);
                        }
                    }
                }));
    }

    /**
     * A null response gives a fixed message and a non-zero code gives the server's message; only a
     * code 0 result reaches showUserInfo.
     */
    public void loadShopperInfo(String shopperId) {
        taskPager.add(api.getShopperInfo(shopperId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShopperInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showUserInfoError("无法获取用户信息");
                    }

                    @Override
                    public void onNext(ShopperInfo userInfo) {
                        if (userInfo == null) {
                            view.showUserInfoError("无法获取用户信息");
                        } else if (userInfo.code != 0) {
                            view.showUserInfoError(userInfo.message);
                        } else {
                            view.showUserInfo(userInfo);
                        }
                    }
                }));
    }

    /**
     * Resets pageNum before the request, so a later load-more asks for page 2 even if this refresh
     * fails. doOnSubscribe calls finishRefresh when the subscription is made, and the fragment
     * uses that to clear its no-more-data footer. Ending the refresh animation is left to
     * showTaskList or showError.
     */
    public void refreshCompletedTasks(String userId) {
        pageNum = 1;
        taskPager.add(api.getCompletedTasks(userId, 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.finishRefresh();
                    }
                })
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        // A null response gets the fixed message and a non-zero code gets the
                        // server's message.
                        if (taskListResponse == null) {
                            view.showError("获取悬赏列表失败");
                        } else if (taskListResponse.code != 0) {
                            view.showError(taskListResponse.message);
                        } else {
                            view.showTaskList(taskListResponse);
                        }
                    }
                }));
    }

    /**
     * Same as refreshCompletedTasks for the shopper's own task list.
     */
    public void refreshShopperTasks(String userId) {
        pageNum = 1;
        taskPager.add(api.getShopperTasks(userId, 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.finishRefresh();
                    }
                })
                .subscribe(new Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        if (taskListResponse == null) {
                            view.showError("获取悬赏列表失败");
                        } else if (taskListResponse.code != 0) {
                            view.showError(taskListResponse.message);
                        } else {
                            view.showTaskList(taskListResponse);
                        }
                    }
                }));
    }
}
