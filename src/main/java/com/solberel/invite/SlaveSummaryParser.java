/*
 * Reads the summary reply into a SlaveSummaryResponse: code and msg, then one SlaveStats each for
 * the slaveOne and slaveTwo objects inside data. A null or empty body yields null, and a missing
 * data object leaves both stats null. Each side is filled on its own, so either may be null while
 * the other is set.
 */
package com.solberel.invite;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class SlaveSummaryParser implements ResponseParser<SlaveSummaryResponse> {
    @Override
    public SlaveSummaryResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        SlaveSummaryResponse ret = new SlaveSummaryResponse();
        JSONObject obj = new JSONObject(response);
        ret.code = obj.optInt("code");
        ret.message = obj.optString("msg");

        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj == null) {
            return ret;
        }

        // Both sides read the same four keys. Absent ints become 0 and absent doubles become NaN,
        // so a missing payTotal or payNum shows up as NaN rather than null.
        JSONObject firstObj = dataObj.optJSONObject("slaveOne");
        JSONObject secondObj = dataObj.optJSONObject("slaveTwo");
        if (firstObj != null) {
            SlaveSummaryResponse.SlaveStats firstStats = new SlaveSummaryResponse.SlaveStats();
            firstStats.payTotal = firstObj.optDouble("payTotal");
            firstStats.slaveNum = firstObj.optInt("slaveNum");
            firstStats.payNum = firstObj.optDouble("payNum");
            firstStats.slaveTotal = firstObj.optInt("slaveTotal");
            ret.slaveOne = firstStats;
        }
        if (secondObj != null) {
            SlaveSummaryResponse.SlaveStats secondStats = new SlaveSummaryResponse.SlaveStats();
            secondStats.payTotal = secondObj.optDouble("payTotal");
            secondStats.slaveNum = secondObj.optInt("slaveNum");
            secondStats.payNum = secondObj.optDouble("payNum");
            secondStats.slaveTotal = secondObj.optInt("slaveTotal");
            ret.slaveTwo = secondStats;
        }

        return ret;
    }
}
