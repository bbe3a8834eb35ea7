/*
 * View callbacks for fund, task data, task done results and error messages, extending LoadingView.
 */
package com.solberel.missionmanage;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskInfo;

public interface TaskManageView extends LoadingView {
    void showUserFund(TaskInfo info);

    void showTaskData(TaskDataResult result);

    void showTaskDone(TaskDoneResult result);

    void showError(String msg);
}
