/*
 * Turns the JSON params of a show_loading command into a ShowLoadingParams, copying the text key
 * into message.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.ShowLoadingParams;
import com.solberel.web.handler.ShowLoadingHandler;

import org.json.JSONObject;

/**
 * 显示Loading
 */
public class ShowLoadingParser implements Parser<ShowLoadingParams> {
    @Override
    public ShowLoadingParams parse(String str) throws Exception {
        // Null or empty input yields null, so no loading indicator is shown; malformed JSON
        // throws.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(str);
        String text = jsonObject.optString("text");

        ShowLoadingParams params = new ShowLoadingParams(ShowLoadingHandler.TYPE);
        params.message = text;

        return params;
    }
}
