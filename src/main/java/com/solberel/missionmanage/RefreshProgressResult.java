/*
 * Holds the received and remaining counts parsed from the data object.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class RefreshProgressResult extends ApiResponse {
    public int receivedNum;
    public int remainNum;
}
