/*
 * Turns a JSON reply into a CashoutConfig. Code and msg come from the root object and the numeric
 * settings from its data object.
 */
package com.solberel.common.config;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * <p>Description: 客户端配置解析
 */
public class ConfigParser implements ResponseParser<CashoutConfig> {
    @Override
    public CashoutConfig parse(String response) throws Exception {

        // An empty or null body gives null, which applyConfig ignores.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        CashoutConfig result = new CashoutConfig();
        JSONObject root = new JSONObject(response);
        int code = root.optInt("code");
        String msg = root.optString("msg");
        result.code = code;
        result.message = msg;
        JSONObject data = root.optJSONObject("data");
        // Without a data object only code and message are set on the result.
        if (data == null) {
            return result;
        }
        result.id = data.optInt("id");
        result.num = data.optInt("num");
        // optDouble yields NaN for a missing key, and the int cast turns NaN into 0, so
        // applyConfig picks the default. A value of 10.7 is cut to 10.
        result.applyNum = (int) data.optDouble("applyNum");
        result.maximum = (int) data.optDouble("maximum");
        result.firstMinimum = data.optDouble("firstMinimum", 0);
        // A missing field gives 0, so applyConfig uses the default.
        result.minimum = data.optDouble("minimum", 0);
        result.minCashoutAmount = result.minimum;

        return result;
    }
}
