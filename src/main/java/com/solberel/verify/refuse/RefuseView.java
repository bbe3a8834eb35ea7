/*
 * These are the callbacks the presenter uses to update the refusal screen. VerifyRefuseActivity
 * implements them and puts new picture rows first.
 */
package com.solberel.verify.refuse;

import com.solberel.common.LoadingView;
import com.solberel.common.upload.UploadResult;

public interface RefuseView extends LoadingView {

    void removeImageItem(RefuseImageItem item);

    void addImageItem(RefuseImageItem item);

    void showToast(String message);

    void onRefuseSuccess(RefuseResponse response);

    void onImageUploaded(UploadResult result);
}
