package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

/**
 * Reply to setting up a task's auto refresh: only code and message are read.
 */
public class RecommendResult extends ApiResponse {
}
