// Stand-in for the Aliyun OSS SDK (not served): the storage server answered with an error status.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String requestId;
    private final String rawMessage;

    public ServiceException(int statusCode, String requestId, String rawMessage) {
        super("HTTP " + statusCode + ": " + rawMessage);
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.rawMessage = rawMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Gives the HTTP status as text, unlike the SDK, which gives the error code from the server's
     * XML reply; the host ID is likewise always null here.
     */
    public String getErrorCode() {
        return String.valueOf(statusCode);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return null;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
