/*
 * Parses the taskTop create response into a CreateTaskResult with its code and msg.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class CreateTaskResultParser implements ResponseParser<CreateTaskResult> {
    @Override
    public CreateTaskResult parse(String result) throws Exception {
        // Null or empty input returns null, and TaskTopPresenter shows its own failure message for
        // that.
        if (TextUtils.isEmpty(result))
            return null;

        CreateTaskResult ret = new CreateTaskResult();
        JSONObject jsonObject = new JSONObject(result);
        // A missing code key reads as 0, the value presenters treat as success.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        ret.code = code;
        ret.message = message;

        return ret;
    }
}
