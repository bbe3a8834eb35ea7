/*
 * Holds one parsed record page: the status fields from ApiResponse plus a list of items, each
 * carrying only a createTime value.
 */
package com.solberel.clockin.record;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class RecordListResponse extends ApiResponse {
    /**
     * Empty by default, so a response with no data entries still has a non-null list.
     */
    public List<RecordItem> records = new ArrayList<>();

    public static class RecordItem {
        public long createTime;
    }
}
