package com.solberel.common.user;

import com.solberel.common.ApiResponse;

/**
 * The signed-in user's membership as /members reports it: vipStatus 1 is a member, whose task
 * fees take taskDiscount (0.85 is 15% off).
 */
public class MembersResponse extends ApiResponse {
    public int vipStatus;
    /**
     * Stays 0, not 1, when the reply has no data block.
     */
    public float taskDiscount;
}
