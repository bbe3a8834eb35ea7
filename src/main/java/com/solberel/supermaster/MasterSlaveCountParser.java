/*
 * Reads code, msg and data.slaveNum from the response body into a SlaveCountResponse; an empty
 * body gives null.
 */
package com.solberel.supermaster;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class MasterSlaveCountParser implements ResponseParser<SlaveCountResponse> {
    @Override
    public SlaveCountResponse parse(String content) throws Exception {
        if (TextUtils.isEmpty(content)){
            return null;
        }
        SlaveCountResponse result = new SlaveCountResponse();
        JSONObject object = new JSONObject(content);
        int resultCode = object.optInt("code");
        String messages = object.optString("msg");
        result.code = resultCode;
        result.message = messages;
        JSONObject data = object.optJSONObject("data");
        // Without a data object, slaveNum keeps its default of 0, so a success code with no data
        // shows as zero apprentices.
        if(data == null){
            return result;
        }
        result.slaveNum = data.optInt("slaveNum");
        return result;
    }
}
