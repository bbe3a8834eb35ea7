/*
 * Declares what the presenter may ask of the list screen. Paged results arrive as Refreshed and
 * Loaded pairs for orders and for reports, which the activity treats as replace and append. Empty
 * states go through showEmptyList, showNoData and hideNoData, and each order or report action
 * reports its own success.
 */
package com.solberel.mymission;

import com.solberel.common.LoadingView;
import com.solberel.domission.MissionCancelResult;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.SubmitReportResult;

/**
 * 我的任务列表页：MissionPresenter 的回调
 */
public interface MyMissionView extends LoadingView {
    void showToast(String message);

    void showConfirmDialog(String message, String confirmText, String cancelText);

    void onReceiveSuccess(MissionResponse result);

    /**
     * True tells the view that the last page has arrived.
     */
    void finishLoadMore(boolean noMoreData);

    void stopLoading();

    void showEmptyList();

    void showNoData();

    void hideNoData();

    void onMissionListRefreshed(MissionPage result);

    void onMissionListLoaded(MissionPage result);

    void onReportListRefreshed(ReportListResult result);

    void onReportListLoaded(ReportListResult result);

    void onCancelSuccess(MissionCancelResult result);

    void onAbandonSuccess(MissionCancelResult result);

    void onRevokeSuccess(SubmitReportResult result, String reportId);

    void onReportSuccess(SubmitReportResult result);
}
