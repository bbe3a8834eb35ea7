/*
 * Callbacks that ShieldPresenter uses to drive the list screen, on top of LoadingView's
 * showLoading and dismissLoading; ShieldActivity implements them.
 */
package com.solberel.shield;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;

public interface ShieldView extends LoadingView {
    void clearItems();
    void showItems(ShieldListResult result);
    void onDeleteSuccess(ApiResponse response);
    void appendItems(ShieldListResult result);
    void startRefresh();
    void finishRefresh();
    void finishLoadMore(boolean noMore);
    void resetFooter();
    void showToast(String msg);
}
