/*
 * Turns the share report's JSON reply into a ShareInfo, keeping only its code and msg fields.
 */
package com.solberel.share;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class ShareInfoParser implements ResponseParser<ShareInfo>{
    @Override
    public ShareInfo parse(String data) throws Exception {
        // Empty or null data yields null. Invalid JSON throws from the JSONObject constructor.
        // Missing keys default, so {"msg":"ok"} gives code 0.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ShareInfo resp = new ShareInfo();
        JSONObject jo = new JSONObject(data);
        int code = jo.optInt("code");
        String msg = jo.optString("msg");
        resp.code = code;
        resp.message = msg;
        return resp;
    }
}
