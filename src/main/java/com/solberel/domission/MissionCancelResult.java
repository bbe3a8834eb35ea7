/*
 * Cancel-order reply type, adding nothing to ApiResponse's code and message.
 */
package com.solberel.domission;

import com.solberel.common.ApiResponse;

public class MissionCancelResult extends ApiResponse {

}
