/*
 * Data holder for a task info response, filled by TaskInfoParser; freeRefresh is boxed and stays
 * null until parsed.
 */
package com.solberel.common.user;

import com.solberel.common.ApiResponse;

public class TaskInfo extends ApiResponse {
    public String id;
    public String taskUserId;
    public double taskTopNum;
    public double taskRefreshNum;
    public double taskBalance;
    public double userBalance;
    public Integer freeRefresh;
}
