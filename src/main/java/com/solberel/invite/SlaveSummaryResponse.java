/*
 * Two optional SlaveStats groups, slaveOne and slaveTwo, each null when its object is absent from
 * data, plus the shared code and message.
 */
package com.solberel.invite;

import com.solberel.common.ApiResponse;

public class SlaveSummaryResponse extends ApiResponse {
    public SlaveSummaryResponse.SlaveStats slaveOne;
    public SlaveSummaryResponse.SlaveStats slaveTwo;

    public static class SlaveStats {
        public double payTotal;
        public int slaveNum;
        public double payNum;
        public int slaveTotal;
    }
}
