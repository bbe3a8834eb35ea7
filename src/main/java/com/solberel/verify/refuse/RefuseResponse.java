package com.solberel.verify.refuse;

import com.solberel.common.ApiResponse;

/**
 * 审核不通过接口返回数据结构
 */
public class RefuseResponse extends ApiResponse {
}
