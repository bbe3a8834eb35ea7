/*
 * Configuration values from the common config reply; pageSize is boxed, and the three prices are
 * doubles that ConfigRequest leaves as NaN when the reply lacks them.
 */
package com.solberel.home;

import com.solberel.common.ApiResponse;

public class HomeConfig extends ApiResponse {
    public String shareUrl;
    public String shareTaskUrl; // 分享任务
    public String wxGhUrl;
    public String qqParam;
    public Integer pageSize;
    public double topPrice; // 置顶
    public double recommendPrice; // 推荐
    public double refreshPrice; // 刷新
}
