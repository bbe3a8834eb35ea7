/*
 * Declares what a task-management screen must display. This covers per-step content typed as
 * PicTextStep, CollectStep and VerifyStep; task detail, publish form, status and payment info; and
 * the same QR preview pair as the fast-modify view.
 */
package com.solberel.missionmanage.modify;

import com.solberel.common.LoadingView;
import com.solberel.common.category.CategoryDetailResponse;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail;
import com.solberel.publish.StepOption;
import com.solberel.publish.TaskInfo;

public interface MissionManageView extends LoadingView {
    void showTaskBatch(PicTextStep step);
    void showTaskBatchAlt(PicTextStep step);
    void showTaskBatchThird(PicTextStep step);
    void showNotice(String notice);
    void showTaskDetail(TaskDetail taskDetail);
    void showPublishForm(TaskInfo taskData);
    void showStatus(MissionStatusResponse status);
    void showError(String msg);
    void showToast(String msg);
    void refreshTaskItems(CollectStep step);
    void showTaskItems(CollectStep step);
    void showMoreTaskItems(CollectStep step);
    /**
     * The only query in the interface; every other method pushes data or state to the screen.
     */
    boolean hasMore();

    void hideLoading();

    void showPayInfo(CategoryDetailResponse response);

    void showLabelInfo(VerifyStep step);
    void showLabelList(VerifyStep step);

    void showPublishInfo(StepOption info);

    void showQrcode(UploadResult result);
    void clearQrcode();
}
