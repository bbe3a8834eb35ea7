package com.solberel.missionmanage;

import com.solberel.common.ApiResponse;

/**
 * Fresh per-state counts of one published task, copied by the list adapters onto the row whose
 * task code matches.
 */
public class MissionUpdate extends ApiResponse {
    public String taskCode;
    public int receivedNum;
    public int verifyNum;
    public int refuseNum;
    public int waitNum;
    public int comingNum;
    public int waitRecheckNum;
    public int complaintNum;
}
