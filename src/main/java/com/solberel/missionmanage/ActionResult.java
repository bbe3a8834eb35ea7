/*
 * Carries only the inherited response code and message, filled by ActionResultParser.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class ActionResult extends ApiResponse {
}
