package com.solberel.supermaster;

import com.solberel.common.ApiResponse;

/***
 * 徒弟数量的反馈
 */
public class SlaveCountResponse extends ApiResponse {
    /***
     * 徒弟数量
     */
    public int slaveNum = 0;
}
