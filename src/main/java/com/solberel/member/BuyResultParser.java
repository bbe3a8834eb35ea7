/*
 * Turns the purchase response text into a BuyResult that carries only its code and message. Empty
 * text yields null, which MemberPresenter.buyMember reports as a server error.
 */
package com.solberel.member;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * 购买会员接口解析器
 */

public class BuyResultParser implements ResponseParser<BuyResult> {
    @Override
    public BuyResult parse(String jsonText) throws Exception {
        if (TextUtils.isEmpty(jsonText)) return null;

        BuyResult result = new BuyResult();

        JSONObject jsonObject = new JSONObject(jsonText);
        // optInt returns 0 when the key is missing, so a body without a code reads as success.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        result.code = code;
        result.message = message;

        return result;
    }
}
