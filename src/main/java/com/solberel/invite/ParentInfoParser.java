/*
 * Reads the parent-info reply into ParentInfo: code and msg always, and the five inviter fields
 * only when data is an object. A null or empty body yields null.
 */
package com.solberel.invite;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class ParentInfoParser implements ResponseParser<ParentInfo> {
    @Override
    public ParentInfo parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ParentInfo obj = new ParentInfo();
        JSONObject jsonObject = new JSONObject(response);
        obj.code = jsonObject.optInt("code");
        obj.message = jsonObject.optString("msg");

        // Without a data object, the result keeps null strings and zero ints. With one, absent
        // string keys become empty strings and absent numbers become 0. The avatar key feeds
        // avatarUrl, and isValid feeds valid.
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj == null) {
            return obj;
        }
        obj.nickName = dataObj.optString("nickName");
        obj.inviteCode = dataObj.optString("inviteCode");
        obj.avatarUrl = dataObj.optString("avatar");
        obj.parentId = dataObj.optInt("parentId");
        obj.valid = dataObj.optInt("isValid");
        return obj;
    }
}
