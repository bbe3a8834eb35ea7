/*
 * Response type for a feedback submission, carrying the code and message fields inherited from
 * ApiResponse.
 */
package com.solberel.feedback;

import com.solberel.common.ApiResponse;

public class FeedbackResult extends ApiResponse {
}
