/*
 * Callbacks SearchPresenter uses to drive the search screen: toasts and errors, replacing or
 * appending results, and the refresh and load-more states of the list.
 */
package com.solberel.search;

import com.solberel.common.LoadingView;
import com.solberel.task.TaskListResponse;

public interface SearchView extends LoadingView {
    void showToast(String s);

    void finishLoadMore(boolean noMoreData);

    void showSearchResult(TaskListResponse response);

    void showError(String s);

    void appendSearchResult(TaskListResponse response);

    void hideLoading();

    void finishLoadMore();

    void showLoading();
}
