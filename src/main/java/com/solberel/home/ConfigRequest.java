/*
 * Parses the common configuration reply into a HomeConfig. code and msg are always read. The share
 * links, the wxGhUrl and qqParam strings, the page size and three prices are read from the data
 * object when it is present. Empty input returns null.
 */
package com.solberel.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class ConfigRequest implements ResponseParser<HomeConfig> {
    @Override
    public HomeConfig parse(String responseString) throws Exception {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        HomeConfig response = new HomeConfig();
        JSONObject object = new JSONObject(responseString);
        int code = object.optInt("code");
        String message = object.optString("msg");
        response.code = code;
        response.message = message;

        // Without a data object the config fields keep their defaults: null strings and pageSize,
        // and prices of 0.0.
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            String shareUrl = data.optString("shareUrl");
            String shareTaskUrl = data.optString("shareTaskUrl");
            String wxGhUrl = data.optString("wxGhUrl");
            String qqParam = data.optString("qqParam");
            // A missing pageSize reads as 0 and is then boxed, so after this branch
            // HomeConfig.pageSize is never null.
            int pageSize = data.optInt("pageSize");
            // optDouble returns NaN rather than 0 for a missing key, so an absent price becomes
            // NaN; the reply keys carry a set prefix that the fields drop.
            double topPrice = data.optDouble("setTopPrice");
            double recommendPrice = data.optDouble("setRecommendPrice");
            double refreshPrice = data.optDouble("setRefreshPrice");

            response.shareUrl = shareUrl;
            response.shareTaskUrl = shareTaskUrl;
            response.wxGhUrl = wxGhUrl;
            response.qqParam = qqParam;
            response.pageSize = pageSize;
            response.topPrice = topPrice;
            response.recommendPrice = recommendPrice;
            response.refreshPrice = refreshPrice;
        }
        return response;
    }
}
