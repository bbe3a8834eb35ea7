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
     * Held as a float, so the parsed double loses precision.
     */
    public float withdraw;
    public long updateTime;
    /**
     * Times are kept as raw longs exactly as sent.
     */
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

    /**
     * Copies the parsed values onto the other names that screens read them under.
     */
    public void fillAliases() {
        status = taskStatus;
        if (task != null) {
            Task t = task;
            t.taskId = t.id;
            t.title = t.taskTitle;
            t.name = t.taskName;
            t.projectName = t.taskName;
            t.type = t.taskType;
            t.typeName = t.taskType;
            t.categoryName = t.taskType;
            t.avatarUrl = t.avatar;
            t.headImgUrl = t.avatar;
            t.headUrl = t.avatar;
            t.publisherId = t.taskUserId;
            t.publishUserId = t.taskUserId;
            t.userId = t.taskUserId;
            t.price = t.perPrice;
            t.reward = t.perPrice;
            t.commonReward = t.perPrice;
            t.totalAmount = t.totalPrice;
            t.total = t.totalNum;
            t.totalCount = t.totalNum;
            t.requiredNum = t.totalNum;
            t.quota = t.totalNum;
            t.done = t.receivedNum;
            t.takenNum = t.receivedNum;
            t.finishedNum = t.receivedNum;
            t.finishedCount = t.receivedNum;
            t.completedNum = t.receivedNum;
            t.completeNum = t.verifyNum;
            t.completedCount = t.verifyNum;
            t.earnedCount = t.verifyNum;
            t.hours = t.completeLimit;
            t.completeHours = t.completeLimit;
            t.verifyHours = t.verifyLimit;
            t.reviewHours = t.verifyLimit;
            t.timeLimit = t.leftTime;
            t.remainingSeconds = t.leftTime;
            t.repeatable = t.isRepeat;
            t.repeatType = t.isRepeat;
            t.nameUnique = t.isUnique;
            t.status = t.taskStatus;
            t.startTime = t.createTime;
            t.desc = t.explain;
            t.description = t.explain;
            t.missionDesc = t.explain;
            t.remark = t.explain;
            t.missionType = t.openType;
            t.url = t.openUrl;
            t.barcodeUrl = t.openQrcode;
            t.openContent = t.openType == 1 ? t.openQrcode : t.openUrl;
            t.openTypeContent = t.openContent;
            t.barcodeDesc = t.openDesc;
            t.openDescription = t.openDesc;
            t.openTypeDesc = t.openDesc;
            t.memberLevel = t.memName;
            t.memberLevelName = t.memName;
            t.memberName = t.memName;
            t.memberFlag = t.memStatus;
            t.isMember = t.memStatus;
            t.memberType = t.memStatus;
            t.securityFundFlag = t.securityFund > 0 ? 1 : 0;
            t.securityFundStatus = t.securityFundFlag;
            t.securityFundType = t.securityFundFlag;
            t.refuseReason = t.refuseInfo;
            t.refuseImagesJson = t.refusePic;
            t.complaintReason = t.complaintContent;
            t.complaintPics = t.reportImages;
            t.reverseReason = t.complaintContentReverse;
            t.reversePics = t.reportImagesReverse;
            refuseInfo = new RefuseInfo();
            refuseInfo.reason = t.refuseInfo;
        }
        if (steps != null) {
            for (TaskDetailStep step : steps) {
                step.stepId = step.id;
                step.stepType = step.type;
                step.order = step.stepOrder;
                step.title = step.stepTitle;
                step.content = step.stepContent;
                step.desc = step.stepContent;
                step.description = step.stepContent;
                step.url = step.stepUrl;
                step.imageUrl = step.stepUrl;
                step.imgUrl = step.stepUrl;
                step.picUrl = step.stepUrl;
                if (step.submitInfo != null) {
                    step.submitInfo.content = step.submitInfo.stepContent;
                    step.submitInfo.text = step.submitInfo.stepContent;
                    step.submitInfo.url = step.submitInfo.stepUrl;
                    step.submitInfo.imageUrl = step.submitInfo.stepUrl;
                }
                step.commitResult = step.submitInfo;
            }
        }
    }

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
        public Double passRate;
        public float totalPrice;
        public float totalSettlePrice;
        public String marketContent = "";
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

        /**
         * The screens read the task's values under these names too.
         */
        public String taskId = "";
        public String taskCode = "";
        public String title = "";
        public String name = "";
        public String projectName = "";
        public String type = "";
        public String typeName = "";
        public String categoryName = "";
        public int missionType;
        public String avatarUrl = "";
        public String headImgUrl = "";
        public String headUrl = "";
        public int publisherId;
        public int publishUserId;
        public int userId;
        public double price;
        public double reward;
        public double commonReward;
        public double totalAmount;
        public int total;
        public int totalCount;
        public int requiredNum;
        public int quota;
        public int done;
        public int takenNum;
        public int completeNum;
        public int completedNum;
        public int completedCount;
        public int finishedNum;
        public int finishedCount;
        public int earnedCount;
        public int hours;
        public int completeHours;
        public int verifyHours;
        public int reviewHours;
        public int timeLimit;
        public int limitMinutes;
        public int remainingSeconds;
        public int limitType;
        public int fastReview;
        public int verifyFrequency;
        public int repeatType;
        public int repeatable;
        public int nameUnique;
        public int status = -1;
        public Long startTime = 0L;
        public String desc = "";
        public String description = "";
        public String missionDesc = "";
        public String remark = "";
        public String url = "";
        public String barcodeUrl = "";
        public String barcodeDesc = "";
        public String openContent = "";
        public String openTypeContent = "";
        public String openDescription = "";
        public String openTypeDesc = "";
        public int isMember;
        public int memberFlag;
        public int memberType;
        public String memberLevel = "";
        public String memberLevelName = "";
        public String memberName = "";
        public int securityFundFlag;
        public int securityFundStatus;
        public int securityFundType;
        public String refuseReason = "";
        public String refuseImagesJson = "";
        public String complaintReason = "";
        public String complaintPics = "";
        public String reverseReason = "";
        public String reversePics = "";
    }

    /**
     * Why a submission was refused.
     */
    public RefuseInfo refuseInfo;

    public static class RefuseInfo {
        public String reason = "";
    }

    public static class TaskAudit {
        public String content = "";
    }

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

        /**
         * The screens read the step's values under these names too.
         */
        public int stepId;
        public String stepType = "";
        public int order;
        public String title = "";
        public String content = "";
        public String desc = "";
        public String description = "";
        public String url = "";
        public String imageUrl = "";
        public String imgUrl = "";
        public String picUrl = "";
        public SubmitInfo commitResult;

        public static class SubmitInfo {
            public String stepContent = "";
            public String stepUrl = "";
            public String content = "";
            public String text = "";
            public String url = "";
            public String imageUrl = "";
        }
    }
}
