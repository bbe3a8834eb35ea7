/*
 * Callbacks the home presenter drives to show notices, banner, fast-review state and the task list
 * with paging and search, plus the toast inherited from ToastLoadingView.
 */
package com.solberel.home;

import android.text.SpannableString;

import com.solberel.common.ToastLoadingView;
import com.solberel.task.TaskListResponse;

import java.util.List;

public interface HomeView extends ToastLoadingView {
    // 显示首页公告
    void showNotices(List<SpannableString> strings, List<HomeNotice.NoticeItem> noticeList);
    // 显示首页公告错误
    void showNoticeError(String error);
    // 首页轮播图
    void showBanner(BannerResponse response);
    void showBannerError(String message);
    void showBannerLoading();
    // 显示极速审核
    void applyHomeConfig(BooleanResponse response);
    void showReviewError(String message); // 极速审核查询错误
    void showReviewLoading();
    // 列表区域
    void showTaskList(TaskListResponse taskList); // 返回列表结果
    /**
     * The presenter passes true when a page came back empty, and false when a page failed or
     * carried a non-zero code.
     */
    void setLoadFinished(boolean noMoreData); // 加载更多
    void appendTaskList(TaskListResponse taskList);
    void showSearchResult(TaskListResponse taskList);
    void showLoadMore();
    void showProgress();
    void hideProgress();
    @Override
    void showToast(String msg);
}
