/*
 * Holds the access key pair that StsResponseParser reads from a data object, on top of
 * ApiResponse's code and message.
 */
package com.solberel.common.upload;

import com.solberel.common.ApiResponse;

public class StsResponse extends ApiResponse {
    public String accessKeyId;
    public String accessKeySecret;
}
