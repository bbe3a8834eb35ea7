package com.solberel.verify.manage;

import com.solberel.common.LoadingView;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.SubmitReportResult;

/**
 * Callbacks a task-order management screen implements to receive results: order lists that
 * replace, refresh, search or append, complaint lists and details, per-status counts, the outcome
 * of revoke, audit and complaint actions with a message, and loading, retry, empty, error and
 * paging states.
 */
public interface TaskManageView extends LoadingView {

    void showOrderList(TaskOrderListResult result);

    void showComplaintList(ReportListResult result);

    void showTaskOrderCount(TaskOrderCount result);

    void showRevokeResult(SimpleResult result, String msg);

    void showAuditResult(SimpleResult result, String msg);

    void showError();

    void showComplaintDetail(SubmitReportResult result);

    void showComplaintResult(SubmitReportResult result, String msg);

    void showSearchOrders(TaskOrderListResult result);

    void showRefreshedOrders(TaskOrderListResult result);

    void showNoMore();

    void showMessage(String msg);

    void showLoading();

    void hideLoading();

    void showRetry();

    void showEmptyView();

    void onRefreshEnd();

    void finishLoadMore(boolean noMoreData);

    void appendOrderList(TaskOrderListResult result);

    void appendComplaintList(ReportListResult result);
}
