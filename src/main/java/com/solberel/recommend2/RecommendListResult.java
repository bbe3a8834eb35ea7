/*
 * API response carrying the parsed merchant list, empty rather than null by default.
 */
package com.solberel.recommend2;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class RecommendListResult extends ApiResponse {
    public List<ProfileData> merchants = new ArrayList<>();
}
