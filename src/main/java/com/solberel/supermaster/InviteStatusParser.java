/*
 * Turns the invite-status JSON into an InviteStatus by copying code and msg, then the two flags
 * from the data object when one is present.
 */
package com.solberel.supermaster;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class InviteStatusParser implements ResponseParser<InviteStatus> {

    @Override
    public InviteStatus parse(String json) throws Exception {
        // Null or empty input yields null instead of an InviteStatus, while malformed JSON throws
        // from the JSONObject constructor.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        InviteStatus response = new InviteStatus();
        JSONObject obj = new JSONObject(json);
        int code = obj.optInt("code");
        String message = obj.optString("msg");

        response.code = code;
        response.message = message;

        // Without a data object both flags stay false, and missing keys inside it also read as
        // false through optBoolean.
        JSONObject inviteData = obj.optJSONObject("data");
        if (inviteData != null) {
            response.isAward = inviteData.optBoolean("isAward");
            response.isMaster = inviteData.optBoolean("isMaster");
        }
        return response;
    }

}
