/*
 * Declares the callbacks that LevelUpPresenter uses to report requests and results to the screen,
 * on top of the toast and loading methods of ToastLoadingView.
 */
package com.solberel.level.levelup;

import com.solberel.common.ApiResponse;
import com.solberel.common.ToastLoadingView;
import com.solberel.level.MissionListResult;
import com.solberel.task.TaskListResponse;

public interface LevelUpView extends ToastLoadingView {
    void showToast(String message);

    void showTip(String message);

    void onAwardResult(ApiResponse apiResponse);

    void showMissions(MissionListResult result);

    void showBonusList(TaskListResponse response);
}
