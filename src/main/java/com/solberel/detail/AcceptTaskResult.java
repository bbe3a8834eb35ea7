/*
 * Result type for the accept request, carrying only the inherited code and message.
 */
package com.solberel.detail;

import com.solberel.common.ApiResponse;

public class AcceptTaskResult extends ApiResponse {
}
