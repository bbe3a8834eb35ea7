/*
 * Reply type for the binding request, adding no fields to ApiResponse.
 */
package com.solberel.login;

import com.solberel.common.ApiResponse;

public class BindResponse extends ApiResponse {
}
