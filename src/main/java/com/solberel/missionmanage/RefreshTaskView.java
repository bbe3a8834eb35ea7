/*
 * Callbacks CancelRefreshPresenter uses for loading, errors, the cancel result and the remaining
 * refresh count.
 */
package com.solberel.missionmanage;

import com.solberel.common.LoadingView;

public interface RefreshTaskView extends LoadingView {

    void showError(String errMsg);

    void showCancelResult(TopResult result);

    void showRemainCount(TaskRemainResult result);

}
