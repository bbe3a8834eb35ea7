/*
 * Turns the JSON params of a set_title command into a SetTitleParams whose title is the JSON title
 * value.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.SetTitleParams;
import com.solberel.web.handler.SetTitleHandler;

import org.json.JSONObject;

/**
 * 设置页面标题
 */
public class SetTitleParser implements Parser<SetTitleParams> {
    @Override
    public SetTitleParams parse(String str) throws Exception {
        // Null or empty input yields null, so dispatch is skipped; a missing title key gives an
        // empty title.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(str);
        String visBtns = jsonObject.optString("title");

        SetTitleParams params = new SetTitleParams(SetTitleHandler.TYPE);
        params.title = visBtns;

        return params;
    }
}
