/*
 * Bind endpoint reply; its code and message fields come from ApiResponse.
 */
package com.solberel.cashout.alipayaccountbind;

import com.solberel.common.ApiResponse;

public class BindResult extends ApiResponse {
}
