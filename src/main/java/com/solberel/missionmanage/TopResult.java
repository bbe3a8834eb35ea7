package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

/**
 * Reply to cancelling a task's refresh: only code and message are read.
 */
public class TopResult extends ApiResponse {
}
