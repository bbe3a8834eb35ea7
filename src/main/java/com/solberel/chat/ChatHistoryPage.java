/*
 * One page of chat history: the parsed messages plus the server's paging totals, alongside
 * ApiResponse's code and message.
 */
package com.solberel.chat;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryPage extends ApiResponse {
    public List<ChatMessage> resultList = new ArrayList<ChatMessage>();
    public int totalNum;
    public int totalPage;
    public int pageSize;
}
