/*
 * Result type for the pause request, carrying only the inherited code and message.
 */
package com.solberel.detail;

import com.solberel.common.ApiResponse;

public class PauseTaskResult extends ApiResponse {
}
