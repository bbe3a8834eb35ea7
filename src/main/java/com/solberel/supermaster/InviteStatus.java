/*
 * Response model adding two invite flags, both false until parsed.
 */
package com.solberel.supermaster;

import com.solberel.common.ApiResponse;

public class InviteStatus extends ApiResponse {

    public boolean isAward = false;
    public boolean isMaster = false;
}
