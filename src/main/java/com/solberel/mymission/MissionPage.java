/*
 * Result of one mission-list request: paging counters plus the list of orders, alongside the
 * inherited code and message that MissionPageParser fills. resultList starts empty, so a response
 * without data still yields an empty list rather than null.
 */
package com.solberel.mymission;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MissionPage extends ApiResponse {
    public int totalNum = 0;
    public int totalPage = 0;
    public int pageSize = 0;
    public int pageNum = 0;
    public List<MissionItem> resultList = new ArrayList<>();

    // 一条任务信息
    public static class MissionItem {
        public int userId;
        public String orderId = "";
        public String taskId = "";
        public int taskUserId;
        public String taskType = "";
        public String taskName = "";
        public String taskTitle = "";
        public String taskPerPrice = "";
        public int taskOrderStatus; //任务订单状态 0:待提交 1:审核中 2:审核通过 3:审核未通过 6:任务取消 7、8:复审中
        public long createTime; // 下单时间
        public String avatar; // 发布者头像
        public long updateTime; // 最后修改时间
        public long verifyTime; // 审核时间
        public int verifyLimit; // 审核时限
        /**
         * MissionListAdapter reads this as seconds for formatSeconds and compares it with 0 to
         * switch an order to the timed-out layout.
         */
        public long leftTime; // 剩余时间
        public String refuseInfo = "";
        public String refusePic = "";
        public String memName = "";
        public int memStatus = 0;
    }
}
