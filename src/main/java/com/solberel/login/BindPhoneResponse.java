/*
 * Bind-phone reply that carries only the code and message inherited from ApiResponse.
 */
package com.solberel.login;

import com.solberel.common.ApiResponse;

public class BindPhoneResponse extends ApiResponse {
}
