/*
 * Shopper profile fields parsed on top of the common code and message; a null passRate shows as no
 * statistics.
 */
package com.solberel.shop;

import com.solberel.common.ApiResponse;

public class ShopperInfo extends ApiResponse {
    public String avatarUrl = "";
    public String nickname = "";
    public Double passRate;
    public int publishedCount = 0;
    public int completedCount = 0;
    public int followCount = 0;
    public int followState = 0;
}
