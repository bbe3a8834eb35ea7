package com.solberel.missionmanage;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskInfo;

/**
 * Screen that RecommendPresenter drives: the recommend check, the user's fund and the result of
 * creating a recommend.
 */
public interface MissionPresenter extends LoadingView {
    void showError(String errorMsg);

    void showUserFund(TaskInfo taskInfo);

    void showRecommendCheck(TaskDataResult result);

    void showRecommendDone(TaskDoneResult result);
}
