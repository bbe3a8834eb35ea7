/*
 * API response whose items list of ZoneItem entries starts empty.
 */
package com.solberel.highzone;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class HighZoneResponse extends ApiResponse {
    public List<ZoneItem> items = new ArrayList<>();
}
