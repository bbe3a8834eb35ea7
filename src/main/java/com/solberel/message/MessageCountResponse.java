package com.solberel.message;

import com.solberel.common.ApiResponse;

public class MessageCountResponse extends ApiResponse {

    /**
     * sysInfoCount : 系统消息数量
     * kfInfoCount : 客服消息
     * chatInfoCount : 私聊消息数量
     */
    public Integer sysInfoCount;
    public Integer kfInfoCount;
    public Integer chatInfoCount;
}
