/*
 * Create-task reply; taskStatus stays -1 unless a data object was parsed.
 */
package com.solberel.publish;

import com.solberel.common.ApiResponse;

public class TaskCreateResult extends ApiResponse {
    public int taskStatus = -1;
}
