/*
 * Carries only the inherited code and message of an add-quantity request.
 */
package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

public class AddNumResult extends ApiResponse {
}
