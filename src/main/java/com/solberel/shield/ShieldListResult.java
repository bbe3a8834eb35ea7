/*
 * Holds one page of shield data on top of ApiResponse's code and message. Its defaults are zeros
 * and an empty item list, so a reply with no data object still has a non-null list.
 */
package com.solberel.shield;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ShieldListResult extends ApiResponse {
    public int totalNum = 0;
    public int totalPage = 0;
    public int pageSize = 0;
    public int pageNum = 0;
    public List<ShieldItem> items = new ArrayList<ShieldItem>();

    public static class ShieldItem {
        public String id = "";
        public String type = ""; // 1:任务名称:2:商家名称
        public String value = ""; // 屏蔽字段，任务名称或者商家id
        public String userId = "";
        /**
         * The parser always overwrites this value, writing 0 when createTime is absent.
         */
        public long createTime = -1;
    }
}
