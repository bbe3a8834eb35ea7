/*
 * Holds one task's fields plus the response code and message inherited from ApiResponse.
 * TaskDetailParser fills most of them, while fields it never reads, such as memberLevel, keep
 * their defaults: an empty string, zero or false.
 */
package com.solberel.task;

import com.solberel.common.ApiResponse;

public class TaskDetail extends ApiResponse {
    public String id = "";
    public String avatar;
    public int taskUserId;
    public String phoneNumber = "";
    public String taskType = "";
    public String taskName = "";
    public String taskTitle = "";
    public int completeLimit;
    public int verifyLimit;
    public int deviceLimit;
    public int isRepeat;
    public double taskPerPrice;
    public int taskTotalNum;
    public int receivedNum;
    public int verifyNum;
    public int completeAvg;
    public int verifyAvg;
    public double taskTotalPrice;
    public int taskStatus;
    public int leftNum;
    public String memberLevel = "";
    public String memName = "";
    public int memStatus = 0;
    public boolean isTop = false;
    public int securityFund;
    public boolean isRecommand = false;
}
