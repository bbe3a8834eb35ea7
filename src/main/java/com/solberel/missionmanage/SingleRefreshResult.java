/*
 * Adds no fields to ApiResponse; SingleRefreshParser fills only code and message.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class SingleRefreshResult extends ApiResponse {

}
