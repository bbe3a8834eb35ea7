/*
 * Callbacks the presenter invokes on the main thread: success methods fire only when the server
 * code is 0, showError carries display text, and onStopError receives the full stop result instead
 * of a message; loading methods come from LoadingView.
 */
package com.solberel.missionmanage.detail;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;
import com.solberel.missionmanage.ActionResult;
import com.solberel.missionmanage.MissionSimpleResult;
import com.solberel.missionmanage.TaskOperationResult;

public interface MissionDetailView extends LoadingView {
    void onImageEncoded(String base64);

    void onDeleteSuccess(ActionResult result);

    void onDetailLoaded(TaskDetail detail);

    void onDetailError(String message);

    void onPauseSuccess(TaskOperationResult result);

    void onRecoverSuccess(MissionSimpleResult result);

    void onStopError(StopResult result);

    void onStopSuccess(StopResult result);

    void showError(String message);
}
