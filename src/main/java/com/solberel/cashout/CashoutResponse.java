package com.solberel.cashout;

import com.solberel.common.ApiResponse;

/**
 * Withdrawal result, holding only the inherited code and message fields.
 */
public class CashoutResponse extends ApiResponse {
    public CashoutResponse() {

    }
}
