/*
 * Reads the membership reply into MembersResponse; an empty body yields null.
 */
package com.solberel.common.user;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class MembersParser implements ResponseParser<MembersResponse> {
    @Override
    public MembersResponse parse(String result) throws Exception {
        if (TextUtils.isEmpty(result)) return null;
        JSONObject json = new JSONObject(result);
        MembersResponse members = new MembersResponse();
        members.code = json.optInt("code");
        members.message = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // Without a data object, vipStatus and taskDiscount both stay 0.
        if (data == null) return members;
        members.vipStatus = data.optInt("vipStatus");
        // A missing discount reads as 1, full price, and the double is narrowed to float.
        members.taskDiscount = (float) data.optDouble("taskDiscount", 1);
        return members;
    }
}
