/*
 * Callbacks for toasts, finished image uploads and successful submissions, added to those of
 * LoadingView.
 */
package com.solberel.mymission.report;

import com.solberel.common.LoadingView;
import com.solberel.common.upload.UploadResult;

public interface ReportView extends LoadingView {
    void showToast(String message);

    void onImageUploaded(UploadResult result);

    void onReportSuccess(SubmitReportResult result);
}
