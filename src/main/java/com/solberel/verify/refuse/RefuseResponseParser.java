/*
 * Turns the audit endpoint's body into a RefuseResponse holding only code and msg. A null or empty
 * body yields null, and text that is not a JSON object throws from the JSONObject constructor.
 */
package com.solberel.verify.refuse;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * 审核不通过接口返回数据解析器
 *
 */
public class RefuseResponseParser implements ResponseParser<RefuseResponse> {
    @Override
    public RefuseResponse parse(String responseText) throws Exception {
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        RefuseResponse response = new RefuseResponse();
        JSONObject json = new JSONObject(responseText);
        // A missing code defaults to 0, which the presenter treats as success.
        int code = json.optInt("code");//返回码
        String message = json.optString("msg");//返回结果描述
        response.code = code;
        response.message = message;
        return response;
    }
}
