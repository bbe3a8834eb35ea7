/*
 * Parses the add-quantity response body into an AddNumResult with its code and msg.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class AddNumResultParser  implements ResponseParser<AddNumResult> {
    @Override
    public AddNumResult parse(final String result) throws Exception {
        // Null or empty input returns null, which the presenter reports as no server response.
        if (TextUtils.isEmpty(result))
            return null;

        AddNumResult ret = new AddNumResult();
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        ret.code = code;
        ret.message = message;

        return ret;
    }
}
