/*
 * Parses the slave-count JSON into a SlaveCountResult, setting code and msg and, when a data
 * object exists, slaveNum. Null or empty input returns null.
 */
package com.solberel.supermaster;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class MasterSlaveNumParser implements ResponseParser<SlaveCountResult> {

    @Override
    public SlaveCountResult parse(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        SlaveCountResult result = new SlaveCountResult();
        JSONObject obj = new JSONObject(json);
        int code = obj.optInt("code");
        String message = obj.optString("msg");
        result.code = code;
        result.message = message;
        JSONObject data = obj.optJSONObject("data");
        // Without data the result returns with slaveNum untouched. A data object that lacks
        // slaveNum gives 0 through optInt.
        if (data == null) {
            return result;
        }
        result.slaveNum = data.optInt("slaveNum");
        return result;
    }
}
