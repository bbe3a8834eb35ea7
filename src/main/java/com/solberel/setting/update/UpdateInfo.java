/*
 * Update check result: API response code and message plus version, download URL, notes, flags and
 * signature.
 */
package com.solberel.setting.update;

import com.solberel.common.ApiResponse;

public class UpdateInfo extends ApiResponse {
    public String versionName;
    public String downloadUrl;
    public int versionCode;
    public String description;
    public boolean hasUpdate;
    public boolean forceUpdate;
    public String signature;
}
