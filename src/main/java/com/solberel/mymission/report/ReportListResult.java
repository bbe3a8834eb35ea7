/*
 * Holds one page of complaint records from the server, with page index, page size and total count,
 * on top of the common ApiResponse fields.
 */
package com.solberel.mymission.report;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ReportListResult extends ApiResponse {
    public static class ReportItem {
        public int id;
        public int type;
        public String title = "";
        public float reward = 0.0F;
        public String taskCode;
        public String taskOrderId;
        public int complaintDesUserId;
        public String remark = "";
        public String headImgUrl;
        /**
         * The adapter treats state 3 as a mutual complaint, where direction picks the first side,
         * and otherwise compares ownerId with the user id.
         */
        public int direction = 0;
        public int ownerId = 0;
        public int flag = 0;
        public String reportContent = "";  // 举报内容
        /**
         * Both image fields are parsed by the adapter as JSON arrays of objects with a pic key.
         */
        public String reportImages = "";    // 图片字符串
        public String reverseContent = ""; // 另一方投诉内容
        public String reverseImages = "";   // 图片字符串
        public int orderStatus = -1;
        public long timestamp = 0l;
        public int state = 0;
    }
    public int pageIndex = 0;
    public int pageSize = 0;
    public int totalCount = 0;
    public List<ReportItem> items = new ArrayList<ReportItem>();
}
