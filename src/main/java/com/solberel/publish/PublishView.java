/*
 * Defines what a publishing screen must offer so other code can push results to it: upload, task,
 * user, member, balance and error results, plus dialogs, toasts and loading state beyond
 * LoadingView. It also has hooks to reset the form, finish publishing and report through canSubmit
 * whether submission is allowed.
 */
package com.solberel.publish;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.category.CategoryListResponse;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.MembersResponse;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.TaskDetail;

public interface PublishView extends LoadingView {
    void showUploadResult(DurationOption result);
    void showUploadedImage(UploadResult res);
    void showTaskPreview(TaskInfo info);
    void showCreateTask(TaskCreateResult result);
    void showTaskDetail(TaskDetail detail);
    void showTaskTypeList(PicTextStepItem item);
    void showTaskMoreList(PicTextStepItem item);
    void showTaskMore(PicTextStepItem item);
    void showUser(UserInfo user);
    void showUserInfo(ShortcutStepItem user);
    void showMembers(MembersResponse members);
    void showMemberInfo(ShortcutStepItem item);
    void showMemberList(ShortcutStepItem item);
    void showBaseResult(ApiResponse response);
    void showError(String message);
    void showImageUpload(TextVerifyStepItem item);
    void showPictureResult(TextVerifyStepItem item);
    void showStepDetail(StepOption option);
    void showBalanceInfo(CategoryListResponse info);
    void showBalanceDialog(PriceItem item);
    void showTip(String message);
    /**
     * requestCode is a boxed Integer and may be null; compare it with equals rather than ==.
     */
    void onImageResult(Integer requestCode, String path);
    void resetForm();
    void onTaskCreated();
    void onUploadFinished();
    void dismissProgress();
    void showToast(String message);
    void finishPublish();
    void hideLoading();

    boolean canSubmit();
}
