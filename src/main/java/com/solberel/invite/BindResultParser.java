/*
 * Reads only code and msg from the bind reply and ignores any data. A null or empty body yields
 * null, and InviteCodeInputDialog treats code 0 as success.
 */
package com.solberel.invite;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class BindResultParser implements ResponseParser<BindResponse> {
    @Override
    public BindResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        BindResponse ret = new BindResponse();
        JSONObject obj = new JSONObject(response);
        ret.code = obj.optInt("code");
        ret.message = obj.optString("msg");
        return ret;
    }
}
