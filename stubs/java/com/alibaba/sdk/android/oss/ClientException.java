// Stand-in for the Aliyun OSS SDK (not served): a local failure (network, file, credentials).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
