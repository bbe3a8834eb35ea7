/*
 * An ApiResponse subtype that adds no fields, so it carries only code and message.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class MissionSimpleResult extends ApiResponse {

}
