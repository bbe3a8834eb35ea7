package com.solberel.challenge;

import com.solberel.common.ApiResponse;

/**
 * 领取奖励返回
 */
public class AwardResponse extends ApiResponse {

}
