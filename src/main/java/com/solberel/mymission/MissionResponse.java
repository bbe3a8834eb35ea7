package com.solberel.mymission;

import com.solberel.common.ApiResponse;

/**
 * 领取任务结果：只有 code 与 message
 */
public class MissionResponse extends ApiResponse {
}
