/*
 * One page of conversations with its paging totals; the messages list starts empty rather than
 * null.
 */
package com.solberel.message;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MessageListResult extends ApiResponse{

    public int totalNum;        // 总数量
    public int totalPage;       // 总页数
    public int pageSize;        // 每页大小

    public List<Message2> messages = new ArrayList<>();
}
