/*
 * Holds a mission list reply: ApiResponse's code and message plus one Mission per entry, with
 * status as a string such as HAVE_COMPLETE.
 */
package com.solberel.newer;

import java.util.ArrayList;
import java.util.List;

import com.solberel.common.ApiResponse;

public class NewerMissionListResult extends ApiResponse {
    public static class Mission {
        public String id;
        public String title;
        public int totalCount;
        public int completedCount;
        public int type;
        public float reward;
        public String status;
    }

    /**
     * Starts as an empty list, so it is non-null unless a parser assigns null.
     */
    public List<Mission> missions = new ArrayList<>();
}
