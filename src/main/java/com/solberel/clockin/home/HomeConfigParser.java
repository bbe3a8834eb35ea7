/*
 * Turns a JSON response body into a HomeConfig: code and msg come from the top level, and the
 * share links, page size and three prices come from an optional "data" object.
 */
package com.solberel.clockin.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.home.HomeConfig;

import org.json.JSONObject;

public class HomeConfigParser implements ResponseParser<HomeConfig> {
    @Override
    public HomeConfig parse(String text) throws Exception {
        // Returns null for a null or empty body; a body that is not valid JSON makes the
        // JSONObject constructor throw.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        HomeConfig homeConfig = new HomeConfig();
        JSONObject json = new JSONObject(text);
        int code = json.optInt("code");
        String msg = json.optString("msg");
        homeConfig.code = code;
        homeConfig.message = msg;

        JSONObject data = json.optJSONObject("data");
        // Without "data", only code and message are set. Missing string keys become "" under
        // optString.
        if (data != null) {
            homeConfig.shareUrl = data.optString("shareUrl");
            homeConfig.shareTaskUrl = data.optString("shareTaskUrl");
            homeConfig.wxGhUrl = data.optString("wxGhUrl");
            homeConfig.qqParam = data.optString("qqParam");

            homeConfig.pageSize = data.optInt("pageSize");
            // The JSON keys carry a "set" prefix that the fields drop. optDouble yields NaN for a
            // missing or non-numeric value.
            homeConfig.topPrice = data.optDouble("setTopPrice");
            homeConfig.recommendPrice = data.optDouble("setRecommendPrice");
            homeConfig.refreshPrice = data.optDouble("setRefreshPrice");
        }

        return homeConfig;
    }
}
