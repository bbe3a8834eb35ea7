/*
 * The callbacks a presenter uses to report recommend-list results, toasts and refresh or load-more
 * state to its screen.
 */
package com.solberel.recommend;

import com.solberel.common.LoadingView;
import com.solberel.task.TaskListResponse;

public interface RecommendView extends LoadingView {
    public void showToast(String msgText);
    void finishLoadMore(boolean noMoreData);
    void showTaskList(TaskListResponse taskList);
    void appendTaskList(TaskListResponse taskList);
    void stopRefresh();
    void stopLoadMore();
}
