package com.solberel.advancedmission;

import com.solberel.common.LoadingView;

/**
 * Callbacks the presenter uses; both loaded methods may be given null when the body was empty.
 */
public interface MissionView extends LoadingView {

    /**
     * 任务列表成功
     * @param res 数据模型
     */
    void onMissionLoaded(MissionListResponse res);

    /**
     * 奖励领取操作完成
     * @param res 数据模型
     */
    void onReceiveResult(ReceiveResponse res);

    /**
     * 统一消息提示
     * @param signal 内容
     */
    void showMessage(String signal);
}
