/*
 * Typed result for task operations such as pause, adding nothing to ApiResponse's code and
 * message.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class TaskOperationResult extends ApiResponse {
}
