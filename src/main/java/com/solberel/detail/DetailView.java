/*
 * Screen callbacks for the task detail flow, extending LoadingView's loading methods;
 * DetailPresenter makes its calls on the main thread.
 */
package com.solberel.detail;

import com.solberel.common.user.TaskDetail;
import com.solberel.common.LoadingView;
import com.solberel.domission.MissionCancelResult;

public interface DetailView extends LoadingView {
    void onDetailLoadFailed(String msg);
    void showTaskDetail(TaskDetail taskDetail);
    void onAcceptSuccess(AcceptTaskResult acceptTaskResult);
    void showUpgradeDialog(String message, String upgradeText, String nextTimeText);
    void showToast(String message);
    void showTaskOrder(MissionCancelResult missionCancelResult);

    /**
     * cancelMsg is either the presenter's default text or the caller's override.
     */
    void onCancelSuccess(MissionCancelResult missionCancelResult, String cancelMsg);

    // 二维码识别
    void onQrDecoded(String qrContent);
}
