package com.solberel.member;

import com.solberel.common.ApiResponse;

/**
 * 购买会员接口返回
 */

public class BuyResult extends ApiResponse {
}
