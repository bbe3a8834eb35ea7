/*
 * Receives TaskTopPresenter's results: fund account, positive remaining count, created task and
 * error messages.
 */
package com.solberel.missionmanage;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskInfo;

public interface TaskTopView extends LoadingView {
    void showUserFund(TaskInfo info);

    void showRemain(RemainResult result);

    void showTaskCreated(CreateTaskResult result);

    void showError(String msg);
}
