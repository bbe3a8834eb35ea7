/*
 * Mission list response. missions stays an empty list when the data array is missing or empty, and
 * status is kept as raw text.
 */
package com.solberel.level;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MissionListResult extends ApiResponse {

    public List<Mission> missions = new ArrayList<>();

    public static class Mission {
        public String id;
        public String headline;
        public int taskNum;
        public String status;
    }
}
