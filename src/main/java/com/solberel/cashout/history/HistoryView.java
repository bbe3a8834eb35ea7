package com.solberel.cashout.history;

import com.solberel.common.LoadingView;

/**
 * Screen contract used by HistoryPresenter; every call comes on the thread chosen by observeOn in
 * the presenter.
 */
public interface HistoryView extends LoadingView {
    void hideRefreshing();
    void hideLoadMore();

    void setHasMore(boolean hasMore);

    void showMessage(String msg);

    void showRefreshing();
    void showEmptyView();
    void clearItems();

    void appendItems(CashoutHistoryResponse response);
    void showItems(CashoutHistoryResponse response);
}
