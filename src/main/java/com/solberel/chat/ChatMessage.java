/*
 * One chat message as ChatHistoryParser reads it from the history list.
 */
package com.solberel.chat;

public class ChatMessage {
    public String fromUserId;
    public String toUserId;
    public String type;
    public String content;
    public Long createTime;
}
