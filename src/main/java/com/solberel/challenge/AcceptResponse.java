package com.solberel.challenge;

import com.solberel.common.ApiResponse;

/**
 * 挑战任务接单返回
 */
public class AcceptResponse extends ApiResponse {

}
