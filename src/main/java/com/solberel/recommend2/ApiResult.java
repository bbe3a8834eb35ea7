package com.solberel.recommend2;

import com.solberel.common.ApiResponse;

/**
 * My missions counted by status, for the red points of the mine page.
 */
public class ApiResult extends ApiResponse {
    /**
     * Every count starts at 0, so an unfilled status counts as none.
     */
    public int cancelCount;
    public int waitCommitCount;
    public int refuseCount;
    public int overTimeCount;
    public int verifyingCount;
    public int agreeCount;
    public int recheckCount;
    public int complaintCount;
}
