/*
 * Callbacks that the follow page implements and hands to SubscribePresenter, covering the task
 * list, the followed-shop row and the refresh layout.
 */
package com.solberel.subscribe;

import com.solberel.common.LoadingView;
import com.solberel.task.TaskListResponse;

/**
 * 关注页界面的接口
 * 该接口表示任务相关的操作
 */
public interface SubscribeView extends LoadingView {
    // 显示提示信息
    void showToast(String message);
    /**
     * SubscribeActivity shows it as a plain toast, the same as showToast and showError.
     */
    void showErrorToast(String message);
    // 结束加载：标记恢复刷新和加载状态
    void finishLoading(boolean noMoreData);
    // 显示任务列表
    void showList(TaskListResponse taskListResult);
    // 显示关注的店铺列表
    void showShopList(SubscribeListResponse taskListResult);
    // 显示错误信息
    void showError(String message);
    // 追加任务列表
    void appendList(TaskListResponse taskListResult);
    // 隐藏恢复刷新状态
    void hideRefresh();
    // 隐藏恢复加载更多状态
    void hideLoadMore();
    // 重置恢复刷新状态
    void resetRefresh();
}
