/*
 * Response type for the quiz submission; SubmitResultParser fills the code and message fields it
 * inherits from ApiResponse.
 */
package com.solberel.question;

import com.solberel.common.ApiResponse;

public class SubmitResult extends ApiResponse {

}
