/*
 * Result of a mission modify request: the base code and message plus the mission status.
 */
package com.solberel.missionmanage.modify;

import com.solberel.common.ApiResponse;

public class MissionStatusResponse extends ApiResponse {
    /**
     * Stays -1 when the reply carries no data object.
     */
    public int taskStatus = -1;
}
