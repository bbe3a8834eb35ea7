/*
 * Typed result of the refresh-pack purchase call, holding only ApiResponse's code and message.
 */
package com.solberel.refresh;

import com.solberel.common.ApiResponse;

public class BuyResponse extends ApiResponse {
}
