/*
 * Adds the integer data value returned by the taskTop checkRemain request.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class RemainResult extends ApiResponse {
    public int data;
}
