/*
 * Callbacks that the followed-users screen implements and hands to SubscribeListPresenter.
 */
package com.solberel.subscribe;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;

/**
 * 关注列表界面的接口
 */
public interface SubscribeListView extends LoadingView {
    // 显示关注列表
    void showList(SubscribeListResponse taskListResult);
    // 关注与取关
    void onFollowChanged(ApiResponse response, Integer operation);
    // 显示提示信息
    void showToast(String message);
    // 结束加载：标记恢复刷新和加载状态
    void finishLoading(boolean noMoreData);

    /**
     * SubscribeListActivity shows it as a toast, the same as showToast.
     */
    void showMessage(String message);
    // 隐藏恢复刷新状态
    void hideRefresh();
    // 隐藏恢复加载更多状态
    void hideLoadMore();
    // 重置恢复刷新状态
    void resetRefresh();
    
    /**
     * Used for load-more: the members are appended as a further page.
     */
    void showTotal(SubscribeListResponse taskListResult);
}
