/*
 * Reply that adds an integer enable value; VersionSwitchParser fills it from data, and otherwise
 * it stays 0.
 */
package com.solberel.home;

import com.solberel.common.ApiResponse;

public class SwitchResponse extends ApiResponse {
    public int enable;
}
