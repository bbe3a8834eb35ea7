/*
 * Data holder for a task detail response, extending ApiResponse with the account-level fields that
 * TaskDetailParser copies from the response's data object, plus nested Task, TaskAudit and
 * TaskDetailStep records. String fields start as empty strings, so an object built without them
 * reads "" rather than null. TaskDetailParser leaves task, audit, steps and taskStatus at their
 * defaults, so they stay null or 0 after parsing.
 */
package com.solberel.common.user;

import com.solberel.common.ApiResponse;

import java.util.List;

public class TaskDetail extends ApiResponse {
    public String id = "";
    public int taskUserId;
    public String memName = "";
    public int taskPublishNum;
    public double taskDiscount;
    /**
     * TaskDetailParser narrows the parsed double to float, which keeps about seven significant
     * digits; for example, 123456.789 comes back as 123456.79.
     */
    public float withdraw;
    public long updateTime;
    public long untilTime;
    public long createTime;
    public int status;
    public double serviceCharge;

    /**
     * A task's own detail, as the task detail endpoints answer it: the task, its audit note, its
     * steps and the data-level status.
     */
    public Task task;
    public TaskAudit audit;
    public List<TaskDetailStep> steps;
    public int taskStatus;

    public static class Task {
        public String id = "";
        public String taskOrderId = "";
        public int taskUserId;
        public String avatar = "";
        public String phoneNumber = "";
        public String taskType = "";
        public String taskName = "";
        public String taskTitle = "";
        public int completeLimit;
        public int verifyLimit;
        public int isRepeat;
        public int isUnique;
        public int isSpeed;
        public String limitNum = "";
        public float perPrice;
        public float perSettlePrice;
        public int totalNum;
        public int receivedNum;
        public int verifyNum;
        /**
         * This field is boxed, so unlike the other numeric fields it is null until assigned.
         */
        public Double passRate;
        public float totalPrice;
        public float totalSettlePrice;
        public String marketContent = "";
        /**
         * Starts at -1 rather than the 0 of the other int fields, so an unassigned status cannot
         * be read as status 0.
         */
        public int taskStatus = -1;
        public int openType;
        public String explain = "";
        public String openUrl = "";
        public String openQrcode = "";
        public String openDesc = "";
        public long createTime;
        public long updateTime;
        public int securityFund;
        public int leftTime;
        public int acceptStatus;
        public String offlineReason = "";
        public String refuseInfo = "";
        public String refusePic = "";
        public String complaintContent = "";
        public String reportImages = "";
        public String complaintContentReverse = "";
        public String reportImagesReverse = "";
        public String memName = "";
        public int memStatus;
    }

    public static class TaskAudit {
        public String content = "";
    }

    /**
     * submitInfo stays null until assigned, so code that reads a step must check it before use.
     */
    public static class TaskDetailStep {
        public int id;
        public String taskId = "";
        public String type = "";
        public String stepTitle = "";
        public String stepContent = "";
        public int stepOrder;
        public String stepUrl = "";
        public String stepBucket = "";
        public String stepKey = "";
        public long createTime;
        public long updateTime;
        public SubmitInfo submitInfo;

        public static class SubmitInfo {
            public String stepContent = "";
            public String stepUrl = "";
        }
    }
}
