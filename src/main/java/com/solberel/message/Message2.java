/*
 * Holds one chat conversation entry, as parsed by MessageListParser and shown by MessageAdapter.
 */
package com.solberel.message;

public class Message2 {

    public String fromUserId;
    public String toUserId;
    public String type;     // text：文本消息，image：图片消息，taskLink：任务链接
    public String content;
    public String nickName;
    public String avatar;
    public Integer unreadCount;
    public Long createTime;
}
