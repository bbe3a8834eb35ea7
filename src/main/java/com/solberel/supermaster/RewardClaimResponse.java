package com.solberel.supermaster;

import com.solberel.common.ApiResponse;

/***
 * 领取超级推广者奖励的反馈
 */
public class RewardClaimResponse extends ApiResponse {
}
