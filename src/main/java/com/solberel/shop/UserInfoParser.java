/*
 * Turns a JSON response string into a ShopperInfo. The top-level "code" and "msg" are always
 * copied. The profile fields are filled only when a "data" object is present. Empty input gives
 * null instead of an object.
 */
package com.solberel.shop;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class UserInfoParser implements ResponseParser<ShopperInfo> {
    @Override
    public ShopperInfo parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ShopperInfo shopperInfo = new ShopperInfo();
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        shopperInfo.code = code;
        shopperInfo.message = message;
        // optJSONObject gives null when "data" is missing or is not an object, so such a reply
        // carries only code and message.
        jsonObject = jsonObject.optJSONObject("data");
        if (jsonObject == null) {
            return shopperInfo;
        }
        shopperInfo.avatarUrl = jsonObject.optString("avatar");
        shopperInfo.nickname = jsonObject.optString("nickName");
        shopperInfo.passRate = jsonObject.optDouble("passRateMerch");
        // optDouble returns NaN for a missing or non-numeric "passRateMerch", and that NaN is
        // stored as null here.
        shopperInfo.passRate = !Double.isNaN(shopperInfo.passRate) ? shopperInfo.passRate : null;
        shopperInfo.publishedCount = jsonObject.optInt("taskPublishedSum");
        shopperInfo.completedCount = jsonObject.optInt("taskProcessingSum");
        shopperInfo.followCount = jsonObject.optInt("subscriberSum");
        shopperInfo.followState = jsonObject.optInt("isSubscribed");
        return shopperInfo;
    }
}
