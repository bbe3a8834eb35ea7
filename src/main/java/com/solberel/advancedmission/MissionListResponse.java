/*
 * Holds the mission list result: the friend count plus one MissionItem per task, whose status
 * follows the 0/1/2 scheme set by the parser.
 */
package com.solberel.advancedmission;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MissionListResponse extends ApiResponse {

    public static class MissionItem {
        public int status = 0;
        public int price = 0;
        public long moreId = 0L;
        public String headline = "";
        public int orderNum = 0;
        public int slaveNum = 0;
    }

    public int taskSlaveNum = 0;

    public List<MissionItem> items = new ArrayList<>();
}
