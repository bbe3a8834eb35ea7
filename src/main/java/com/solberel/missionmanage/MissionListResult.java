/*
 * Holds one page of missions from the server: code and message inherited from ApiResponse, paging
 * counts and the parsed items. MissionItem is a mutable record that MissionListParser fills and
 * MissionAdapter then reads and updates in place.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MissionListResult extends ApiResponse {

    public static class MissionItem {
        public static class TaskAudit{
            public String content;
        }
        /**
         * String fields start empty rather than null, so an item built without the parser still
         * has non-null text.
         */
        public String taskCode = "";
        public String avatar = "";
        public int taskUserId;
        public String phoneNumber = "";
        public String taskType = "";
        public String taskName = "";
        public String taskTitle = "";
        public int deviceLimit;
        public double perPrice;
        public int totalNum;
        public int receivedNum;
        public int verifyNum;
        public int refuseNum;
        public double taskTotalPrice;
        public int taskStatus;
        public int waitNum;
        public int comingNum;
        public int waitRecheckNum;
        public int complaintNum;
        public String offlineReason;
        public int openType;
        public int isSpeed;
        public TaskAudit audit;
        // whether the extra operation buttons are shown
        public boolean expanded = false;

    }

    public int totalNum = 0;

    public int totalPage = 0;

    public int pageSize = 0;

    /**
     * MissionListParser never assigns this, so it stays 0 after parsing.
     */
    public int currentPage = 0;

    public List<MissionItem> missions = new ArrayList<>();
}
