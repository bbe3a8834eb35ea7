/*
 * Paged list of orders: totalCount, pageNum and pageSize describe the page, and items holds its
 * rows, each MissionItem mirroring one order's fields. Nothing has a default value, so items stays
 * null until it is assigned.
 */
package com.solberel.mymission;

import com.solberel.common.ApiResponse;

import java.util.List;

/**
 * 任务单分页结果（TaskPageParser 填写）
 */
public class MissionListResponse extends ApiResponse {
    public int totalCount;
    public int pageNum;
    public int pageSize;
    public List<MissionItem> items;

    public static class MissionItem {
        public String missionTitle;
        public int orderId;
        public String missionId;
        public String orderNo;
        public String createTime;
        public double reward;
        public String orderSn;
        public int reportCount;
        public int status;
        public String remark;
        public String note;
        public int type;
        public long deadline;
        public long expireTime;
    }
}
