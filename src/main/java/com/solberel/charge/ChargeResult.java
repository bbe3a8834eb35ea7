/*
 * Order status reply: platformStatus holds a PlatformStatus string, and payAmount is the amount
 * paid.
 */
package com.solberel.charge;

import com.solberel.common.ApiResponse;

public class ChargeResult extends ApiResponse {
    public String platformStatus = "";
    public double payAmount = 0;
}
