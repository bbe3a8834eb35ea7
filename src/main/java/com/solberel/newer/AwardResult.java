/*
 * Reply of an award claim, carrying only the code and message inherited from ApiResponse.
 */
package com.solberel.newer;

import com.solberel.common.ApiResponse;

public class AwardResult extends ApiResponse {
}
