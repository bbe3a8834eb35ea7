package com.solberel.common.config;

import com.solberel.common.ApiResponse;

/**
 * Cash-out limits sent by the server: how many cash-outs, their count and amount bounds.
 */
public class CashoutConfig extends ApiResponse {
    public int id;
    public int num;
    public int applyNum;
    public int maximum;
    /**
     * Amounts are doubles so they can hold fractions; the counts above are whole ints.
     */
    public double firstMinimum;
    public double minimum;
    /**
     * The least amount one cash-out may take; the same value as minimum.
     */
    public double minCashoutAmount;
}
