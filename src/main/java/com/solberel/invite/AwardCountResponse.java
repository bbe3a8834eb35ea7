/*
 * Reply of the award-count call: the shared code and message plus a count.
 */
package com.solberel.invite;

import com.solberel.common.ApiResponse;

public class AwardCountResponse extends ApiResponse {
    public Integer count;
}
