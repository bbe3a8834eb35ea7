package com.solberel.missionmanage.detail;

import com.solberel.common.ApiResponse;

/**
 * 停止结果
 */
public class StopResult extends ApiResponse {
}
