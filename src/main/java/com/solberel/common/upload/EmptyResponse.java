/*
 * Carries no fields beyond ApiResponse; EmptyResponseParser is typed on it.
 */
package com.solberel.common.upload;

import com.solberel.common.ApiResponse;

public class EmptyResponse extends ApiResponse {
}
