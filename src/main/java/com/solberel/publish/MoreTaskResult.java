/*
 * Response with one extra flag, hasMore, false unless parsed true.
 */
package com.solberel.publish;

import com.solberel.common.ApiResponse;

public class MoreTaskResult extends ApiResponse {
    public boolean hasMore = false;
}
