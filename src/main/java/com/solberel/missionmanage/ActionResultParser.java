/*
 * Turns a JSON response body into an ActionResult that holds its code and msg fields.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class ActionResultParser implements ResponseParser<ActionResult> {
    @Override
    public ActionResult parse(String result) throws Exception {
        // A null or empty body yields null rather than an object.
        if (TextUtils.isEmpty(result))
            return null;

        ActionResult ret = new ActionResult();
        JSONObject jsonObject = new JSONObject(result);
        // optInt gives 0 when code is absent.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        ret.code = code;
        ret.message = message;

        return ret;
    }
}
