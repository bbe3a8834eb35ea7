/*
 * Callbacks the presenter drives on the fast-modify screen; the loader methods come from
 * LoadingView.
 */
package com.solberel.missionmanage.modify;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.upload.UploadResult;

public interface MissionFastModifyView extends LoadingView {
    void showToast(String msg);
    void onModifySuccess(ApiResponse response);
    void clearQrcode();
    void showQrcode(UploadResult result);
}
