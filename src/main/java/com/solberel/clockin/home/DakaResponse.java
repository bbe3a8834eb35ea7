/*
 * Extends ApiResponse with three public text fields.
 */
package com.solberel.clockin.home;

import com.solberel.common.ApiResponse;

public class DakaResponse extends ApiResponse {

    public String headerText;
    public String detailText;
    public String subtitle;

}
