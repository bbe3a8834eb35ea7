/*
 * Callbacks RefreshPresenter uses to drive the refresh-pack screen. The loading dialog calls come
 * from LoadingView, and RefreshProductListActivity implements the interface.
 */
package com.solberel.refresh;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskInfo;

public interface RefreshView extends LoadingView {
    void showProducts(ProductListResponse response);

    void onBuySuccess(BuyResponse buyResponse);

    void showErrorView();

    void showMessage(String msg);

    void showBalance(TaskInfo taskInfo);

    void hideErrorView();
}
