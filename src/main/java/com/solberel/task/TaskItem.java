/*
 * Plain data holder for one task-list row, with public fields that a parser fills and list screens
 * read. String fields start as "" so a reader gets an empty string rather than null when the
 * parser leaves one unset. Number and flag fields start at 0 or false. The second block holds the
 * same facts under the names the list screens use, so both blocks must be filled for a row to show
 * the same values everywhere.
 */
package com.solberel.task;

/**
 * One row of a task list, as TaskListParser reads it.
 */
public class TaskItem {
    public String id = "";
    public String avatar = "";
    public int taskUserId;
    public String phoneNumber = "";
    public String taskType = "";
    public String taskName = "";
    public String taskTitle = "";
    public int completeLimit;
    public int verifyLimit;
    public int deviceLimit;
    public int isRepeat;
    /**
     * Per-task price; taskTotalPrice and taskTotalNum are stored separately, and nothing here
     * keeps them consistent with each other.
     */
    public double taskPerPrice;
    public int taskTotalNum;
    public int receivedNum;
    public int verifyNum;
    public int completeAvg;
    public int verifyAvg;
    public double taskTotalPrice;
    public int taskStatus;
    public int leftNum;
    public String memName = "";
    public int memStatus;
    public boolean isTop;
    public boolean isRefresh;
    public boolean isRecommand;
    public int securityFund;
    public boolean isSpd;
    public boolean showDayText;
    public long createTime;

    /**
     * The list screens read the same values under these names; TaskListParser fills them.
     */
    public String taskId = "";
    public int userId;
    public String title = "";
    public String typeName = "";
    public double price;
    public double reward;
    public String avatarUrl = "";
    public String headImg = "";
    public String headKey = "";
    public String memberName = "";
    public String memberLevelName = "";
    public String memberLevel = "";
    public int memberFlag;
    public boolean hot;
    public boolean isHot;
    public boolean isHighlighted;
    public boolean isRecommended;
    public int totalCount;
    public int takenCount;
    public int usedCount;
    public int earnedCount;
    public String nickName = "";
    public String subscription = "";
}
