package com.solberel.home;

import com.solberel.common.ApiResponse;

/**
 * Access and refresh tokens as TokenResponseParser reads them.
 */
public class TokenResponse extends ApiResponse {
    /**
     * code and message come from ApiResponse; this class adds only the two tokens.
     */
    public String accessToken;
    public String refreshToken;
}
