/*
 * UI callbacks that FriendListPresenter calls from its main-thread subscribers.
 * finishLoadMore(true) marks the end of the list, while false only ends the current load-more.
 */
package com.solberel.spread.friend;

public interface FriendListView {

    void showFriends(FriendListResult result);

    void appendFriends(FriendListResult result);

    void showTotalCount(TotalCountResult result);

    void showToast(String message);

    void finishLoadMore(boolean noMoreData);

    void hideRefresh();

    void hideLoadMore();

    void showLoading();

    void clearFriends();

    void hideEmptyView();

    void showEmptyView();
}
