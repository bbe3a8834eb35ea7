package com.solberel.domission;

import com.solberel.common.ApiResponse;

/**
 * 任务结果
 */
public class SubmitResult extends ApiResponse{

}
