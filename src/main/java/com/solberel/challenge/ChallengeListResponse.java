/*
 * Holds the parsed challenge list: the code and message from ApiResponse, plus game and task
 * challenge items, each with its progress and status.
 */
package com.solberel.challenge;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ChallengeListResponse extends ApiResponse {

    public List<ChallengeItem> gameList = new ArrayList<>();
    public List<ChallengeItem> taskList = new ArrayList<>();

    public static class ChallengeItem {
        public String id;
        public String headline;
        public int taskNum;
        public int completeNum;
        public int status;
    }


}
