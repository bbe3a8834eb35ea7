/*
 * Drives the home screen: it fetches notices, banner, the fast-review flag and the paged task list
 * through HomeApi and reports each outcome to the HomeView. Every request is added to one
 * CompositeSubscription and handled on the main thread. onAction unsubscribes that container and
 * nulls it, so no load method may be called afterwards. refreshList, search and loadNextPage share
 * the page counter: the first two reset it to 1, and the third asks for page + 1 and advances it
 * only when a non-empty page succeeds. The page size is read once from UserStore at construction.
 */
package com.solberel.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserStore;
import com.solberel.task.TaskListResponse;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends ActionCallback {
    private HomeView view;
    private HomeApi repository;
    /**
     * Holds every in-flight request so onAction can cancel them together; it is null once onAction
     * has run.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Number of the last task-list page shown; loadNextPage requests the one after it.
     */
    private int page = 1;
    /**
     * Default only; the constructor overwrites it with the value stored in UserStore.
     */
    private int pageSize = 10;
    /**
     * Not used by the requests; every page, the next ones too, uses pageSize from UserStore.
     */
    public static final int PAGE_SIZE = 30;

    public HomePresenter(HomeView view, Context context) {
        this.view = view;
        repository = new HomeApi();
        pageSize = UserStore.getInstance(context).getPageSize();
    }

    @Override
    public void onAction() {
        // The null check makes a second onAction call, after the field was cleared, do nothing.
        if (subscriptions != null && !subscriptions.isUnsubscribed()){
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * 加载下一页列表
     */
    public void loadNextPage(String keyword) {
        // Requests run on the rx.schedulers.Schedulers.io() scheduler and results are delivered on rx.android.schedulers.AndroidSchedulers.mainThread(), so
        // the view callbacks below touch the view from that thread.
        subscriptions.add(repository.getLobbyTaskList(keyword, page + 1, pageSize).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskListResponse response) {
                        // A missing reply or a non-zero code ends the load without advancing page,
                        // so the same page is requested next time.
                        if (response == null || response.code != 0) {
                            view.setLoadFinished(false);
                            return;
                        }

                        // 加载完成
                        if (response.items == null || response.items.size() == 0) {
                            // true tells the view no more data remains; page is not advanced.
                            view.setLoadFinished(true);
                            return;
                        }

                        // page counts pages shown. After a refresh it is 1, the first next page
                        // makes it 2 and only hides progress, and the second makes it 3, from
                        // which point the view is told to show load-more.
                        page ++;
                        if (page >= 3){
                            view.showLoadMore();
                        } else {
                            view.hideProgress();
                        }
                        view.appendTaskList(response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showToast("服务器开小差，请稍后再试~");
                        view.setLoadFinished(false);
                    }
                })
        );
    }

    /**
     * 加载首页公告
     */
    public void loadNotices(){
        subscriptions.add(repository.getAnnouncements().subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<HomeNotice>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(HomeNotice response) {
                if (response == null){
                    view.showNoticeError("无法获取首页公告");
                    return;
                }

                if (response.code != 0){
                    view.showNoticeError(response.message);
                    return;
                }

                if (response.announcements == null || response.announcements.size() == 0){
                    view.showNoticeError("暂无首页公告");
                    return;
                }

                List<SpannableString> spanList = new ArrayList<>();
                for (int i=0; i< response.announcements.size(); i++){
                    HomeNotice.NoticeItem item = response.announcements.get(i);
                    // Null entries are skipped, so spanList can be shorter than announcements and
                    // positions in the two lists need not match.
                    if (item == null) continue;
                    // Headlines longer than 24 characters are cut to 24 plus an ellipsis and
                    // written back into the item, so the list handed to showNotices carries the
                    // shortened text.
                    if (item.headline.length() > 24){
                        item.headline = item.headline.substring(0, 24) + "...";
                    }
                    StringBuilder buffer = new StringBuilder("");
                    buffer.append(item.headline).append(" ").append(item.jumpText);
                    if (item.type == 1){
                        buffer.append(" >");
                    }

                    int start;
                    // In both branches start lands on the space before jumpText, so the red span
                    // covers that space, jumpText and, for type 1, the trailing " >". For example,
                    // headline "Hi", jumpText "Go" and type 1 give "Hi Go >" of length 7, so start
                    // is 7 - 5 = 2 and the span is " Go >".
                    if (item.type == 1){
                        start = buffer.toString().length() - (item.jumpText + "  >").length();
                    } else {
                        start = buffer.toString().length() - (item.jumpText + " ").length();
                    }
                    int end = buffer.toString().length();
                    SpannableString builder = new SpannableString(buffer.toString());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F44848"));
                    builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanList.add(builder);
                }

                view.showNotices(spanList, response.announcements);
            }

            @Override
            public void onError(Throwable throwable) {
                view.showNoticeError("无法获取首页公告");
            }
        }));
    }

    /**
     * 加载首页banner
     */
    public void loadBanner() {
        subscriptions.add(repository.getBanners().subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showBannerLoading();
                    }
                })
                .subscribe(new rx.Subscriber<BannerResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BannerResponse response) {
                        if (response == null){
                            view.showBannerError("无法获取首页banner");
                            return;
                        }

                        if (response.code != 0){
                            view.showBannerError(response.message);
                            return;
                        }

                        view.showBanner(response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showBannerError("无法获取首页banner");
                    }
                }));
    }

    /**
     * 加载极速审核状态
     */
    public void loadReviewStatus() {
        subscriptions.add(repository.getLobbySpeedShow().subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<BooleanResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BooleanResponse response) {
                if (response == null){
                    view.showReviewError("获取极速审核状态失败");
                    return;
                }

                if (response.code != 0){
                    view.showReviewError(response.message);
                    return;
                }

                // Only a reply with code 0 reaches applyHomeConfig, which reads the state from its
                // dataFlag.
                view.applyHomeConfig(response);
            }

            @Override
            public void onError(Throwable throwable) {
                view.showReviewError("获取极速审核状态失败");
            }
        }));
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // page is reset before the request, so a failure still leaves paging at the first page.
        page = 1;
        subscriptions.add(repository.getLobbyTasks("9", 1, pageSize).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<TaskListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(TaskListResponse taskList) {
                // The reply is passed through unchecked, so the view must handle null or a
                // non-zero code itself; onError also passes null.
                view.showTaskList(taskList);
            }

            @Override
            public void onError(Throwable throwable) {
                view.showTaskList(null);
            }
        }));
    }

    /**
     * 搜索
     */
    public void search(String keyword){
        view.hideProgress();
        // Resetting to the first page makes later loadNextPage calls with the same keyword
        // continue from page 2.
        page = 1;
        subscriptions.add(repository.getLobbyTaskList(keyword, 1, pageSize).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<TaskListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(TaskListResponse taskList) {
                view.showSearchResult(taskList);
            }

            @Override
            public void onError(Throwable throwable) {
                view.showToast("服务器开小差，请稍后再试~");
                view.showSearchResult(null);
            }
        }));
    }
}
