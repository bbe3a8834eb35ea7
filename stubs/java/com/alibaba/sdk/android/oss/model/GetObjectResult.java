// Stand-in for the Aliyun OSS SDK (not served): a downloaded object's length and bytes.
package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

public class GetObjectResult {
    private final long contentLength;
    private final InputStream objectContent;

    public GetObjectResult(long contentLength, InputStream objectContent) {
        this.contentLength = contentLength;
        this.objectContent = objectContent;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}
