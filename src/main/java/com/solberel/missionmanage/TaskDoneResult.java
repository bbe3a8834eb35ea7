/*
 * Carries only the inherited code and message, filled by TaskDoneResultParser.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class TaskDoneResult extends ApiResponse {
}
