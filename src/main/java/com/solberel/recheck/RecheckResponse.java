/*
 * Carries only the code and message inherited from `ApiResponse`.
 */
package com.solberel.recheck;

import com.solberel.common.ApiResponse;

public class RecheckResponse extends ApiResponse {
}
