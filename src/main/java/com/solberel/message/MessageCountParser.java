package com.solberel.message;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class MessageCountParser implements ResponseParser<MessageCountResponse> {

    @Override
    public MessageCountResponse parse(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MessageCountResponse response = new MessageCountResponse();
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        response.code = code;
        response.message = msg;

        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return response;
        }

        response.sysInfoCount = data.getInt("sysInfoCount");
        response.kfInfoCount = data.getInt("kfInfoCount");
        response.chatInfoCount = data.getInt("chatInfoCount");

        return response;
    }
}
