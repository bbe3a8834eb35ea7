package com.solberel.mymission.report;

import com.solberel.common.ApiResponse;

/**
 * 提交申诉的返回结果
 */
public class SubmitReportResult extends ApiResponse {
}
