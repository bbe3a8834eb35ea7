/*
 * Claim result that carries only the inherited code and message.
 */
package com.solberel.advancedmission;

import com.solberel.common.ApiResponse;

public class ReceiveResponse extends ApiResponse {

}
