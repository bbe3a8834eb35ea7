/*
 * Holds one parsed page of invitees; code and message come from ApiResponse.
 */
package com.solberel.spread.friend;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class FriendListResult extends ApiResponse {

    /**
     * Starts as an empty list, so a response without data still reads as an empty page rather than
     * as null.
     */
    public List<FriendItem> friends = new ArrayList<>();

    public static class FriendItem {
        public String userId;
        public String avatar;
        public String nickName;
        public String phoneNumber;
        public double profitSum;
        public Integer completeCount;
        public Integer cashedCount;
        public Integer newerComplete;
        public long createTime;
    }

}
