/*
 * remainCount holds the top-level data number as read by TaskRemainParser.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class TaskRemainResult extends ApiResponse {
    public int remainCount;
}
