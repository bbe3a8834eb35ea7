/*
 * Turns the JSON params of a share_text command into a ShareTextParams holding the text value.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.ShareTextParams;
import com.solberel.web.handler.ShareTextHandler;

import org.json.JSONObject;

/**
 * 分享文本指令解析
 */
public class ShareTextParser implements Parser<ShareTextParams> {
    @Override
    public ShareTextParams parse(String str) throws Exception {
        // Null or empty input yields null; malformed JSON throws from the JSONObject constructor,
        // and a missing text key gives an empty string.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(str);
        String text = jsonObject.optString("text");

        ShareTextParams params = new ShareTextParams(ShareTextHandler.TYPE);
        params.text = text;
        return params;
    }
}
