/*
 * Drives a subscription task list screen. Each public fetch method gets an observable from
 * SubscribeRepository, runs it on the io scheduler, and routes the result to the view as a list,
 * an error or a toast. The refresh methods reset page to 1. The load-more methods request page + 1
 * and advance page only when a non-empty page arrives, so each load-more should follow its
 * matching refresh: subscribed tasks, or latest tasks filtered by tags. Every request joins
 * subscriptions so onAction can cancel them together, and onAction has to be the last call made.
 */
package com.solberel.subscribe;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.task.TaskListResponse;

import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

public class SubscribePresenter extends ActionCallback {
    /**
     * Holds every in-flight request so that onAction can cancel all of them with a single
     * unsubscribe call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Context context = null;
    private SubscribeView view;
    private SubscribeListView service;
    /**
     * Number of the last page shown. It is set to 1 by either refresh method, and only the
     * load-more methods move it forward.
     */
    private int page = 1;
    /**
     * Items requested per page, sent unchanged by both refresh methods and both load-more methods.
     */
    private static final int PAGE_SIZE = 10;
    private SubscribeRepository rewardRepository;

    public SubscribePresenter(SubscribeView view,
                              Context context) {
        this.view = view;
        this.context = context;
        rewardRepository = new SubscribeRepository(context);
    }

    public SubscribePresenter(SubscribeListView service,
                              Context context) {
        this.service = service;
        this.context = context;
        rewardRepository = new SubscribeRepository(context);
    }

    /**
     * Tears down pending requests. subscriptions is set to null afterwards, so any fetch method
     * called after this throws a NullPointerException on subscriptions.add.
     */
    @Override
    public void onAction() {
        // Hides the loading indicator even when there is nothing left to cancel.
        view.dismissLoading();
        // The isUnsubscribed() check keeps unsubscribe() from running twice on a set that is
        // already unsubscribed.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }


    public void refreshRewardList() {
        // Starts paging over from the first page, so that a later loadNextRewardPage asks for page
        // 2.
        page = 1;
        // The request runs on the Schedulers.io() scheduler and its results come back on AndroidSchedulers.mainThread(); the view
        // is only touched in the callbacks after that hop.
        subscriptions.add(rewardRepository.fetchSubscribedTasks(1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.resetRefresh();
                    }
                })
                .subscribe(new rx.Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideRefresh();
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        view.hideRefresh();
                        // A null body, a nonzero code (which shows the server's message) and
                        // success are handled separately, and hideRefresh has already run for all
                        // three.
                        if (response == null) {
                            view.showError("获取悬赏列表失败");
                        } else if (response.code != 0) {
                            view.showError(response.message);
                        } else {
                            view.showList(response);
                        }
                    }
                }));
    }

    /**
     * Same flow as refreshRewardList, but over the latest tasks filtered by tags. Pair it with
     * loadMoreRewardsFiltered rather than loadNextRewardPage, since all of them share page.
     */
    public void refreshRewards(List<String> tags) {
        page = 1;
        subscriptions.add(rewardRepository.fetchLatestTasks(1, PAGE_SIZE, tags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.resetRefresh();
                    }
                })
                .subscribe(new rx.Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideRefresh();
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        view.hideRefresh();
                        if (response == null) {
                            view.showError("获取悬赏列表失败");
                        } else if (response.code != 0) {
                            view.showError(response.message);
                        } else {
                            view.showList(response);
                        }
                    }
                }));
    }
    
    public void loadNextRewardPage() {
        // Asks for the page after the last one shown: right after a refresh page is 1, so this
        // requests page 2 with PAGE_SIZE 10.
        subscriptions.add(rewardRepository.fetchSubscribedTasks(page + 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoading(false);
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        if (response != null && response.code == 0) {
                            // A missing or empty items list means the end of the data, so page
                            // stays put and finishLoading(true) tells the view that nothing more
                            // can load.
                            if (response.items == null || response.items.size() == 0) {
                                view.finishLoading(true);
                                view.showToast("没有更多悬赏了哦~");
                            } else {
                                // page advances only after a non-empty page, so a failed or empty
                                // call can be retried for the same page number.
                                page += 1;
                                view.finishLoading(false);
                                view.appendList(response);
                            }
                        } else {
                            // A null body or nonzero code stops loading with more still allowed,
                            // so the user can try again.
                            view.finishLoading(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        }
                    }
                }));
    }
    
    /**
     * Tag-filtered counterpart of loadNextRewardPage. Pass the same tags that were given to
     * refreshRewards, because the page number counts through that same filtered result set.
     */
    public void loadMoreRewardsFiltered(List<String> tags) {
        subscriptions.add(rewardRepository.fetchLatestTasks(page + 1, PAGE_SIZE, tags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoading(false);
                        view.showError("获取悬赏列表失败");
                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        if (response != null && response.code == 0) {
                            // Same end-of-data rule as loadNextRewardPage: page advances only when
                            // items is non-empty.
                            if (response.items == null || response.items.size() == 0) {
                                view.finishLoading(true);
                                view.showToast("没有更多悬赏了哦~");
                            } else {
                                page += 1;
                                view.finishLoading(false);
                                view.appendList(response);
                            }
                        } else {
                            view.finishLoading(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        }
                    }
                }));
    }
    
    /**
     * Fetches completed subscriptions and hands them to showShopList. Unlike the task lists, it
     * leaves page and the refresh indicator untouched.
     */
    public void loadUserInfo() {
        subscriptions.add(rewardRepository.fetchCompleted()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<SubscribeListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showErrorToast("无法获取用户信息");
                    }

                    @Override
                    public void onNext(SubscribeListResponse response) {
                        // A null body and a nonzero code both end in an error toast, and only a
                        // zero code reaches showShopList.
                        if (response == null) {
                            view.showErrorToast("无法获取用户信息");
                        } else if (response.code != 0) {
                            view.showErrorToast(response.message);
                        } else {
                            view.showShopList(response);
                        }
                    }
                }));
    }

    /**
     * Handled the same way as loadUserInfo but fed by fetchNewest, and both fill the view through
     * showShopList.
     */
    public void loadUserDetail() {
        subscriptions.add(rewardRepository.fetchNewest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<SubscribeListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showErrorToast("无法获取用户信息");
                    }

                    @Override
                    public void onNext(SubscribeListResponse response) {
                        if (response == null) {
                            view.showErrorToast("无法获取用户信息");
                        } else if (response.code != 0) {
                            view.showErrorToast(response.message);
                        } else {
                            view.showShopList(response);
                        }
                    }
                }));
    }

}
