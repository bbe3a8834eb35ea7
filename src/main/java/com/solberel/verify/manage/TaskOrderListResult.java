/*
 * Response for one page of a task's orders. Each order holds its worker, prices, times, submitted
 * and refusal data, a numeric status, and the steps it submitted. VerifyListAdapter reads these
 * fields to build each row.
 */
package com.solberel.verify.manage;

import com.solberel.common.ApiResponse;

import java.util.List;

/**
 * One page of a task's orders, as TaskOrderListParser reads it.
 */
public class TaskOrderListResult extends ApiResponse {

    /**
     * Null until the parser sets it; VerifyListAdapter.getCount treats a null list as 0 rows.
     */
    public List<TaskOrderItem> items;

    public static class TaskOrderItem {
        public String id;
        public String taskId;
        public String orderUserId;
        public String avatar;
        public String taskUserId;
        /**
         * Both prices are text, not numbers.
         */
        public String priceOri;
        public String priceSettle;
        /**
         * The adapter formats these times as epoch milliseconds; completeTime 0 makes it fall back
         * to createTime.
         */
        public long expireTime;
        public long completeTime;
        public long createTime;
        public long verifyTime;
        public String submitPic;
        public String submitInfo;
        public String refusePic;
        public String refuseInfo;
        /**
         * The adapter treats 1 and 7 as awaiting verification and 3 as refused.
         */
        public int status;
        /**
         * Text, unlike the numeric times above.
         */
        public String updateTime;
        public String nickName;
        public int leftTime;
        public String memName;
        public int memStatus;
        /**
         * For each step the adapter shows stepContent as text and stepUrl as a picture.
         */
        public List<TaskOrderStep> orderVerifyList;
        /** Ticked on the screen for a batch agree; not sent by the server. */
        public boolean checked;

        public static class TaskOrderStep {
            public String id;
            public String taskId;
            public String taskOrderId;
            public String stepId;
            public int stepOrder;
            public String stepType;
            public String stepTitle;
            public String stepContent;
            public String stepBucket;
            public String stepKey;
            public String stepUrl;
            public int isDelete;
            public long createTime;
            public long updateTime;
        }
    }
}
