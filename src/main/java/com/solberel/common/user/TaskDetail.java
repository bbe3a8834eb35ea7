package com.solberel.common.user;

import com.solberel.common.ApiResponse;

public class TaskDetail extends ApiResponse {
    public String id = "";
    public int taskUserId;
    public String memName = "";
    public int taskPublishNum;
    public double taskDiscount;
    /**
     * Held as a float, so the parsed double loses precision.
     */
    public float withdraw;
    public long updateTime;
    /**
     * Times are kept as raw longs exactly as sent.
     */
    public long untilTime;
    public long createTime;
    public int status;
    public double serviceCharge;
}
