/*
 * Callbacks that BlackListPresenter uses to drive the blacklist screen: ending the refresh and
 * load-more animations, showing toasts, and clearing, replacing or appending rows.
 */
package com.solberel.blacklist;

import com.solberel.common.LoadingView;

public interface BlackListView extends LoadingView {
    void showToast(String text);
    void finishLoading(boolean noMoreData);

    void stopRefresh();
    void startRefresh();
    void clearList();
    void showFirstPage(BlackListResult result);
    void appendPage(BlackListResult result);
}
