package com.solberel.mymission;

import com.solberel.common.ApiResponse;

/**
 * 任务操作结果：只有 code 与 message
 */
public class MissionActionResponse extends ApiResponse {
}
