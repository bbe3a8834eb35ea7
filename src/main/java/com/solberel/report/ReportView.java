/*
 * Callbacks ReportPresenter uses to show toasts and report a successful submission, on top of
 * LoadingView.
 */
package com.solberel.report;

import com.solberel.common.LoadingView;

public interface ReportView extends LoadingView {
    void showToast(String message);

    void onReportSuccess(ReportResult result);
}
