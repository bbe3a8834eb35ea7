/*
 * Callbacks the presenter uses to drive the complaint screen, on top of LoadingView's showLoading
 * and dismissLoading.
 */
package com.solberel.verify.report;

import com.solberel.report.ReportResult;
import com.solberel.common.LoadingView;
import com.solberel.common.upload.UploadResult;

public interface VerifyReportView extends LoadingView {
    void showToast(String string);
    void onImageUploaded(UploadResult result);
    void onReportSuccess(ReportResult result);
}
