/*
 * Callbacks a presenter uses to drive a paged task list screen. showLoading and dismissLoading,
 * which the presenter also calls, come from ToastLoadingView.
 */
package com.solberel.highzone;

import com.solberel.common.ToastLoadingView;
import com.solberel.task.TaskListResponse;

public interface HighZoneView extends ToastLoadingView {
    @Override
    void showToast(String message);
    void setLoadMoreFinished(boolean isFinished);
    void showMissionList(TaskListResponse response);

    void showError(String message);

    void appendMissionList(TaskListResponse response);

    void finishRefresh();

    void finishLoadMore();

    void startRefresh();
}
