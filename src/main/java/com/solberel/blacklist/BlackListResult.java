/*
 * Paged blacklist response. items starts as an empty list, so a parse that finds no rows still
 * leaves it non-null. untilTime holds epoch milliseconds.
 */
package com.solberel.blacklist;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class BlackListResult extends ApiResponse {

    public List<BlackListItem> items = new ArrayList<>();

    public static class BlackListItem {
        public int id;
        public int userId;
        public String nickName;
        public String phoneNumber;
        public String cause;
        public String effect;
        public long untilTime;
    }
}
