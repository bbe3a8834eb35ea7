/*
 * Invitee totals from the server; they are null when the response carried no data object.
 */
package com.solberel.spread.friend;

import com.solberel.common.ApiResponse;

public class TotalCountResult extends ApiResponse {

    public Integer totalNum; // 一级徒弟的总数
    public Integer totalNumAll;
    public Integer totalNumTwo; // 二级徒弟总数
    public Integer totalNumTwoAll;

}
