/*
 * Turns a chat-history JSON body into a ChatHistoryPage. The code and msg are always copied;
 * paging totals and messages are read only when a data object is present. An empty body yields
 * null, and a body without data yields a page holding just code and message.
 */
package com.solberel.chat;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatHistoryParser implements ResponseParser<ChatHistoryPage> {
    @Override
    public ChatHistoryPage parse(String jsonString) throws Exception {
        if(TextUtils.isEmpty(jsonString)) {
            return null;
        }
        ChatHistoryPage historyPage = new ChatHistoryPage();
        JSONObject jsonObject = new JSONObject(jsonString);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        historyPage.code = code;
        historyPage.message = msg;

        JSONObject reportData = jsonObject.optJSONObject("data");
        if(reportData == null) {
            return historyPage;
        }

        // Unlike the opt calls, getInt throws JSONException when a key is absent or not numeric,
        // so a data object missing any of the three totals fails the whole parse.
        int totalNum = reportData.getInt("totalNum");
        int totalPage = reportData.getInt("totalPage");
        int pageSize = reportData.getInt("pageSize");

        historyPage.totalNum = totalNum;
        historyPage.totalPage = totalPage;
        historyPage.pageSize = pageSize;

        JSONArray listJson = reportData.optJSONArray("resultList");
        // When the array is absent or empty, resultList keeps the empty list that ChatHistoryPage
        // starts with.
        if(listJson != null && listJson.length() != 0) {
            List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
            for (int i = 0; i < listJson.length(); i++) {
                JSONObject object = listJson.getJSONObject(i);
                if(object == null) {
                    continue;
                }
                ChatMessage chatMessage = new ChatMessage();
                // The opt getters fill in an empty string for each missing text field and 0 for a
                // missing createTime.
                chatMessage.fromUserId = object.optString("fromUserId");
                chatMessage.toUserId = object.optString("toUserId");
                chatMessage.type = object.optString("type");
                chatMessage.content = object.optString("content");
                chatMessage.createTime = object.optLong("createTime");
                chatMessages.add(chatMessage);
            }
            historyPage.resultList = chatMessages;
        }

        return historyPage;
    }
}
