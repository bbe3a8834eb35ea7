/*
 * Callbacks that a step or its screen use to drive the mission UI: loading and toast feedback,
 * asking the screen to open a picker for a step, and showing details or submit results.
 */
package com.solberel.domission;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;

public interface MissionStepView  extends LoadingView {
    void showStepView(ShortcutMissionStep step);
    void showStep(MissionCancelResult result);
    void showInfo(String msg);
    void showToast(String text);
    void showWarning(String warning);
    void showShortcutStep(ShortcutMissionStep step);
    void showTextVerifyStep(TextVerifyMissionStep step);

    void showMissionDetail(TaskDetail taskDetail);

    void showRecommendResult(SubmitResult submitResult);
    void showRecommendView(PicStepItem picStepItem);
}
