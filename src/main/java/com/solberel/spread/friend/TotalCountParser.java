/*
 * Parses the invitee-totals response into a TotalCountResult, copying code and msg and then the
 * four counts under data.
 */
package com.solberel.spread.friend;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TotalCountParser implements ResponseParser<TotalCountResult> {

    @Override
    public TotalCountResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        TotalCountResult result = new TotalCountResult();
        // 解析顶层结果
        JSONObject rootJson = new JSONObject(response);
        int errCode = rootJson.optInt("code");
        String message = rootJson.optString("msg");
        result.code = errCode;
        result.message = message;
        // 解析汇总数据
        JSONObject dataJson = rootJson.optJSONObject("data");
        // Without data the four counts stay null. With data, a missing count becomes 0 through
        // optInt, so null and 0 tell these two cases apart.
        if (dataJson == null) {
            return result;
        }
        result.totalNum = dataJson.optInt("totalNum");
        result.totalNumAll = dataJson.optInt("totalNumAll");
        result.totalNumTwo = dataJson.optInt("totalNumTwo");
        result.totalNumTwoAll = dataJson.optInt("totalNumTwoAll");
        return result;
    }

}
