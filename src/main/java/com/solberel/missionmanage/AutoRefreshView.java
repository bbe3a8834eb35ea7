/*
 * Callbacks a screen implements so MissionManagePresenter can report loading, errors, member and
 * fund data, the free-refresh check, and auto or single refresh results.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskInfo;

public interface AutoRefreshView extends LoadingView {
    void showError(String errMsg);

    void showMembers(TaskDetail taskDetail);

    void showUserFund(TaskInfo info);

    void showFreeCheck(ApiResponse result);

    void showAutoRefreshResult(RecommendResult result);

    void showRefreshResult(SingleRefreshResult result);
}
