/*
 * Alipay rebind result, holding just the inherited code and message fields.
 */
package com.solberel.cashout;

import com.solberel.common.ApiResponse;

public class AlipayRebindResponse extends ApiResponse {
    public AlipayRebindResponse() {

    }
}
