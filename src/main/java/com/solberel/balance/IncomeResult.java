/*
 * Fund-info response whose income is 0.0 without data and NaN without a number.
 */
package com.solberel.balance;

import com.solberel.common.ApiResponse;

public class IncomeResult extends ApiResponse {
    public double income;
}
