/*
 * Callbacks that PleaPresenter uses to show messages and return submission and upload results, on
 * top of LoadingView's loading calls.
 */
package com.solberel.mymission.plea;

import com.solberel.common.LoadingView;
import com.solberel.common.upload.UploadResult;
import com.solberel.report.ReportResult;

public interface PleaView extends LoadingView {
    void showMessage(String str);

    void onComplaintSuccess(ReportResult result);

    void onImageUploaded(UploadResult result);
}
