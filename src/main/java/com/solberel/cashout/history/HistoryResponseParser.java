/*
 * Turns the raw body of a fund history request into a CashoutHistoryResponse. It copies code and
 * msg, then turns each object in data.resultList into a HistoryItem. An empty body yields null,
 * which the presenter reports as lost data.
 */
package com.solberel.cashout.history;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryResponseParser implements ResponseParser<CashoutHistoryResponse> {
    @Override
    public CashoutHistoryResponse parse(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        CashoutHistoryResponse response = new CashoutHistoryResponse();
        JSONObject obj = new JSONObject(content);
        // optInt gives 0 when code is missing, and the presenter treats 0 as success.
        int code = obj.optInt("code");
        String message = obj.optString("msg");
        response.code = code;
        response.message = message;

        JSONObject dataObj = obj.optJSONObject("data");
        // A missing data object, or a resultList that is missing or empty, returns the response
        // with its initial empty items list.
        if (dataObj == null) {
            return response;
        }

        JSONArray arr = dataObj.optJSONArray("resultList");
        if (arr == null) {
            return response;
        }

        if (arr.length() == 0) {
            return response;
        }

        List<CashoutHistoryResponse.HistoryItem> items = new ArrayList<>();
        for (int i = 0; i < arr.length(); ++ i) {
            // getJSONObject throws when an element is not an object, and the exception propagates
            // out of parse.
            JSONObject item = arr.getJSONObject(i);
            if (item == null) {
                continue;
            }

            CashoutHistoryResponse.HistoryItem historyItem = new CashoutHistoryResponse.HistoryItem();
            // optDouble gives NaN for a missing amount, optLong gives 0 for createTime, and
            // optString gives an empty string for detail.
            historyItem.amount = (float) item.optDouble("amount");
            historyItem.createTime = item.optLong("createTime");
            historyItem.detail = item.optString("detail");

            items.add(historyItem);
        }

        response.items = items;

        return response;
    }
}
