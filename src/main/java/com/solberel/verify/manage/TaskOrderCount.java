package com.solberel.verify.manage;

import com.solberel.common.ApiResponse;

/**
 *
 * 订单管理 数量统计
 */
public class TaskOrderCount extends ApiResponse {

    /**
     * 待接收
     */
    public int receiveCount;
    /**
     * 已拒绝
     */
    public int refuseCount;
    /**
     * 待审核
     */
    public int waitVerifyCount;
    /**
     * 已完成
     */
    public int completeCount;
    /**
     * 待重新审核
     */
    public int recheckCount;
    /**
     * 申诉中
     */
    public int complaintCount;

}
