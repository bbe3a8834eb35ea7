package com.solberel.personalinfo;

import com.solberel.common.ApiResponse;

/**
 * 昵称修改返回结果
 */
public class ApiResult extends ApiResponse {
}
