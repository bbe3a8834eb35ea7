package com.solberel.subscribe;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of subscribed users; memberList starts empty so callers get an empty list, not null,
 * when parsing stops early.
 */
public class SubscribeListResponse extends ApiResponse {
    public int totalNum;
    public int totalPage;
    public int pageSize;
    public List<SubscribeUser> memberList = new ArrayList<>();
}
