/*
 * Carries the inherited code and message of the taskTop create request.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class CreateTaskResult extends ApiResponse {
}
