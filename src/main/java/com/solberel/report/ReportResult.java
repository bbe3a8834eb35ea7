/*
 * Carries the code and message parsed from the report endpoint's reply.
 */
package com.solberel.report;

import com.solberel.common.ApiResponse;

public class ReportResult extends ApiResponse {
    // 继承的字段code为举报结果，code==0为举报成功；
}
