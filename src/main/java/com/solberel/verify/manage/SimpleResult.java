package com.solberel.verify.manage;

import com.solberel.common.ApiResponse;

/**
 * 简单返回结果，比如通过审核，结果封装在msg
 */
public class SimpleResult extends ApiResponse {
}
