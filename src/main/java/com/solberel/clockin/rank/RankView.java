/*
 * Callbacks RankPresenter uses to drive the ranking screen's refresh footer, list contents, empty
 * state and toasts; RankActivity implements them.
 */
package com.solberel.clockin.rank;

public interface RankView {

    void showToast(String text);

    void finishLoadMore(boolean noMoreData);

    void finishRefresh();

    void resetLoadMore();

    void startRefresh();

    void clearList();

    void hideEmptyView();

    void showEmptyView();

    void appendRankList(RankResponse response);

    void showRankList(RankResponse response);
}
