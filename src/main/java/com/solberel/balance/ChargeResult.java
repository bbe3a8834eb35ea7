/*
 * Charge response carrying only the code and message ChargeParser sets.
 */
package com.solberel.balance;

import com.solberel.common.ApiResponse;

public class ChargeResult extends ApiResponse {
}
