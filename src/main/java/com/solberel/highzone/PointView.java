/*
 * Callbacks a screen implements to receive task result lists, paging state, errors, loading and an
 * empty view. These add to the toast and loading methods of ToastLoadingView.
 */
package com.solberel.highzone;

import com.solberel.common.ToastLoadingView;
import com.solberel.task.TaskListResponse;

public interface PointView  extends ToastLoadingView {
    @Override
    void showToast(String message);
    void setNoMore(boolean noMore);
    void showResult(TaskListResponse response);
    void showError(String message);
    void appendResult(TaskListResponse response);
    void showEmptyView();
    void hideEmptyView();
    void showLoading();

}
