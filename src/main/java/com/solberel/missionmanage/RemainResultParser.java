/*
 * Parses the checkRemain response into a RemainResult with code, msg and the integer data field.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class RemainResultParser implements ResponseParser<RemainResult> {
    @Override
    public RemainResult parse(String result) throws Exception {
        if (TextUtils.isEmpty(result))
            return null;

        RemainResult ret = new RemainResult();
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        // Missing data reads as 0, which TaskTopPresenter treats as nothing to show.
        int data = jsonObject.optInt("data");

        ret.code = code;
        ret.message = message;
        ret.data = data;

        return ret;
    }
}
