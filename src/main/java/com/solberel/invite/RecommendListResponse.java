/*
 * Reply of the recommend-user call: a list of message texts, empty rather than null when the
 * parser finds none.
 */
package com.solberel.invite;

import java.util.ArrayList;
import java.util.List;

import com.solberel.common.ApiResponse;

public class RecommendListResponse extends ApiResponse {
    public List<RecommendMessage> messages = new ArrayList<>();

    public static class RecommendMessage {
        public String msgInfo;
    }
}
