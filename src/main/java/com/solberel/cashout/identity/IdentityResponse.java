package com.solberel.cashout.identity;

import com.solberel.common.ApiResponse;

/**
 * Carries only the code and message; success means code 0.
 */
public class IdentityResponse extends ApiResponse {
    /*
    * The response only carries the code and message.
    * */
}
