/*
 * Turns a JSON response body into a MessageListResult. It reads the status fields first, then the
 * paging numbers and the message rows under data.
 */
package com.solberel.message;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListParser implements ResponseParser<MessageListResult> {

    @Override
    public MessageListResult parse(String response) throws Exception {

        // An empty or null body yields null rather than a result with an error code.
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        MessageListResult result = new MessageListResult();

        JSONObject obj = new JSONObject(response);
        int code = obj.optInt("code");
        String message = obj.optString("msg");

        result.code = code;
        result.message = message;

        JSONObject data = obj.optJSONObject("data");
        // Without data, the result keeps its code and message and an empty message list.
        if (data == null) {
            return result;
        }

        // These three use getInt, so if data lacks any of them, parse throws instead of returning
        // a result.
        int totalNum = data.getInt("totalNum");
        int totalPage = data.getInt("totalPage");
        int pageSize = data.getInt("pageSize");

        result.totalNum = totalNum;
        result.totalPage = totalPage;
        result.pageSize = pageSize;

        JSONArray resultList = data.optJSONArray("resultList");
        if (resultList == null ||resultList.length() == 0) {
            return result;
        }

        List<Message2> messages = new ArrayList<>();
        for (int i = 0; i < resultList.length(); i++) {

            JSONObject item = resultList.getJSONObject(i);
            if (item == null) {
                continue;
            }

            Message2 message2 = new Message2();
            message2.fromUserId = item.optString("fromUserId");
            message2.toUserId = item.optString("toUserId");
            message2.type = item.optString("type");
            message2.content = item.optString("content");
            message2.nickName = item.optString("nickName");
            message2.avatar = item.optString("avatar");
            // The JSON key is unReadCount; a missing key gives 0, and a missing createTime also
            // gives 0.
            message2.unreadCount = item.optInt("unReadCount");
            message2.createTime = item.optLong("createTime");

            messages.add(message2);
        }

        result.messages = messages;
        return result;
    }
}
