/*
 * Parsed fund history page: the inherited code and message, plus items, which starts as an empty
 * list rather than null.
 */
package com.solberel.cashout.history;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class CashoutHistoryResponse extends ApiResponse {
    public static class HistoryItem {
        public long createTime;
        public float amount;
        public String detail;
    }

    public List<HistoryItem> items = new ArrayList<>();
}
