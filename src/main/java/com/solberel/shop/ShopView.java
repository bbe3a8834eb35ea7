/*
 * Callback contract that a ShopPresenter drives on the main thread, implemented by both the shop
 * activity and its task-list fragments.
 */
package com.solberel.shop;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;
import com.solberel.task.TaskListResponse;

public interface ShopView extends LoadingView {

    void showUserInfo(ShopperInfo response);

    void showUserInfoError(String errorMsg);

    void hideLoading();

    void showLoading();

    void finishRefresh();

    void showToast(String message);

    /**
     * noMoreData is true only when a load-more page came back empty.
     */
    void finishLoadMore(boolean noMoreData);

    void showTaskList(TaskListResponse response);

    void showError(String errorMsg);

    void appendTaskList(TaskListResponse response);

    void onSubscribeChanged(ApiResponse response, Integer type);

    void showFollowError(String errorMsg);
}
