/*
 * Holds the step-list reply: the inherited code and message plus the parsed steps. `StepInfo` is a
 * plain field holder. Most of its string fields start empty, while the ids and `stepUrl` start
 * null until `StepListParser` fills them.
 */
package com.solberel.recheck;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class StepListResponse extends ApiResponse {
    /**
     * Starts empty, so callers can iterate even when the reply had no `data` array.
     */
    public List<StepInfo> steps = new ArrayList<StepInfo>();

    public static class StepInfo {
        public int stepRecordId;
        public String taskId;
        public String taskOrderId;
        public String stepId;
        public int stepOrder;
        public String stepType = "";
        public String stepTitle = "";
        public String stepContent = "";
        public String stepBucket = "";
        public String stepKey = "";
        /**
         * Unlike the other text fields this starts null, which `submitSteps` treats the same as
         * empty and leaves out of the JSON.
         */
        public String stepUrl;
        public long createTime;
        public long updateTime;
    }
}
