/*
 * Declares what a mission detail screen must show: list loads and refreshes, per-item refresh,
 * update and removal, stop records, paging completion, balance and fund, and the network-error,
 * empty and content states. It extends LoadingView and also declares its own hideLoading.
 */
package com.solberel.missionmanage;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserInfo;
import com.solberel.missionmanage.detail.StopResult;

/**
 * activity view 操作方法接口
 *
 */
public interface MissionDetailView extends LoadingView {

    void showMissionUpdate(MissionListResult result);

    void showSummary(MissionUpdate summary);

    void showDetailItemRefresh(MissionListResult.MissionItem item);

    void showDetailRecord(StopResult result);

    void showMissionDetailRefresh(MissionListResult result);

    void hideLoading();

    void showRecommendation(ActionResult result);

    void showError(String errMsg);

    void showDetailItemRemove(MissionListResult.MissionItem item);

    void showDetailItemRemoveSuccess(MissionListResult.MissionItem item);

    /**
     * noMoreData tells the list whether paging should stop after this load.
     */
    void finishLoadMore(boolean noMoreData);

    void showBalance(UserInfo userInfo);

    void showMessage(String msg);

    void showUserFund(TaskInfo taskInfo);

    void showNetworkError();

    void showEmptyState();

    void showMissionDetail(MissionListResult result);

    void hideContent();

    void showRecordDetail(StopResult stopResult);

    void showContent();

    void showDetailItem(MissionListResult.MissionItem item);

    void showDetailItemUpdate(MissionListResult.MissionItem item);

    /**
     * taskId travels with the result so the screen can tell which task the remaining count belongs
     * to.
     */
    void showTaskRemain(TaskRemainResult result, String taskId);
}
