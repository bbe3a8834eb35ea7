/*
 * Reads code and msg from an award claim reply into an AwardResult. An empty body returns null,
 * which NewerActivity reports as a failed claim.
 */
package com.solberel.newer;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class AwardResultParser implements ResponseParser<AwardResult> {
    @Override
    public AwardResult parse(String rsp) throws Exception {
        if (TextUtils.isEmpty(rsp)) {
            return null;
        }
        final AwardResult result = new AwardResult();
        final JSONObject json = new JSONObject(rsp);
        result.code = json.optInt("code");
        result.message = json.optString("msg");

        return result;
    }
}
