/*
 * Callbacks MissionProgressPresenter uses to report loading, errors, refresh progress counts, fund
 * data and the result of submitting an added price.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskInfo;

public interface MissionProgressView extends LoadingView {

    void showError(String errMsg);

    void showRefreshProgress(RefreshProgressResult result);

    void showUserFund(TaskInfo info);

    void showSubmitResult(ApiResponse response);

}
