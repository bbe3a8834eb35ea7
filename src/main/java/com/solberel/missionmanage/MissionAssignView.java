/*
 * Screen callbacks for loading, error text, user fund data, and a mission detail built from an
 * AddNumResult.
 */
package com.solberel.missionmanage;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskInfo;

public interface MissionAssignView extends LoadingView {
    void showError(String errorMsg);

    void showUserFund(TaskInfo taskInfo);

    void showMissionDetail(AddNumResult addNumResult);
}
