/*
 * The super promoter's apprentice count plus the shared response fields.
 */
package com.solberel.supermaster;

import com.solberel.common.ApiResponse;

/***
 * 超级推广者收徒数量的结果
 */
public class SlaveCountResult extends ApiResponse {
    public int slaveNum = 0;

}
