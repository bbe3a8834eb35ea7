package com.solberel.supermaster;

import com.solberel.common.ApiResponse;

/***
 * 申请成为超级推广者的反馈结果
 */
public class ApplyResponse extends ApiResponse {
}
