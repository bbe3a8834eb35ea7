/*
 * Callbacks through which SpeedPresenter updates the speed-review screen. A null TaskListResponse
 * in showLobbyList or appendLobbyList means the request failed.
 */
package com.solberel.speed;

import com.solberel.common.LoadingView;
import com.solberel.task.TaskListResponse;

public interface SpeedView extends LoadingView {
    void showToast(String msg);
    void finishLoadMore(boolean noMoreData);
    void showLobbyList(TaskListResponse response);
    void appendLobbyList(TaskListResponse response);
    void stopRefresh();
    void stopLoadMore();
}
