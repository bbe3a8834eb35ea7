/*
 * Reply of the award claim: the amount plus the shared code and message.
 */
package com.solberel.invite;

import com.solberel.common.ApiResponse;

public class AwardAmountResponse extends ApiResponse {
    // 红包总额
    public Double amount;
}
