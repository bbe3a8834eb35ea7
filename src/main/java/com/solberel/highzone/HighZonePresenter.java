package com.solberel.highzone;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserStore;
import com.solberel.task.TaskListResponse;

import e.n;

/**
 * 高赏任务的Presenter
 */
public class HighZonePresenter extends ActionCallback {
    private Context context = null;
    private HighZoneView view = null;

    private e.a0.b_2 subscription = new e.a0.b_2();
    private CardListApi api = null;


    private int pageNumber = 1;
    private static final int DEFAULT_PAGE_SIZE = 30;
    private int pageSize = 10;

    public HighZonePresenter(HighZoneView view, Context context) {
        this.view = view;
        this.context = context;

        this.api = new CardListApi(this.context);
        // The page size comes from the user's stored setting; DEFAULT_PAGE_SIZE is not used here.
        this.pageSize = UserStore.getInstance(context).getPageSize();
    }

    @Override
    public void onAction() {
        if (subscription != null && !subscription.e()) {
            // The subscription is dropped after disposal, so any later search or loadNextPage call
            // would throw.
            subscription.f();
            subscription = null;
        }
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(String searchKeyword) {
        // Asks for the page after the current one; pageNumber only moves forward once a non-empty
        // page comes back, so a failed request can be retried with the same page.
        subscription.a(api.fetchCards(searchKeyword, pageNumber + 1, pageSize)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .w5(new n<TaskListResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError("获取搜索结果失败");
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void Z(TaskListResponse resp) {
                        // An error code still ends the load as not finished, so the user can pull
                        // again.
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
                            // An empty page marks the end of the data; a new search resets
                            // pageNumber to 1.
                            view.setLoadMoreFinished(true);
                            view.showToast("没有更多结果了哦~");
                        }
                    }
                }));
    }

    public void search(String keyword) {
        // Reset before the request, so later pages count from the first page of this keyword.
        pageNumber = 1;

        subscription.a(api.fetchCards(keyword, 1, pageSize)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        // Runs at subscription, before the request result arrives.
                        view.showLoading("请稍候...");
                        view.startRefresh();
                    }
                }).w5(new n<TaskListResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError("系统繁忙，请稍后再试");
                        view.dismissLoading();
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void Z(TaskListResponse resp) {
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
