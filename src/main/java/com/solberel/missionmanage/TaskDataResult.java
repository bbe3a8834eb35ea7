/*
 * Adds an integer data field to the inherited code and message.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class TaskDataResult extends ApiResponse {
    public int data;
}
