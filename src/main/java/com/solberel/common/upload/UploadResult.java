package com.solberel.common.upload;

/**
 * Where an uploaded file ended up: its object key (also its path in the bucket), the address
 * that is sent on (url, which keeps the signature query), the address without the signature
 * (publicUrl) and the storage's own signed address.
 */
public class UploadResult {
    public String key;
    public String path;
    public String url;
    public String publicUrl;
    public String signedUrl;
    /**
     * The url under the name the publish screen reads.
     */
    public String callbackUrl;

    public UploadResult(String key, String url, String publicUrl, String signedUrl) {
        this.key = key;
        // path is always the same as key.
        this.path = key;
        this.url = url;
        this.publicUrl = publicUrl;
        this.signedUrl = signedUrl;
        // Copied from url once, so setting url later does not change callbackUrl.
        this.callbackUrl = url;
    }
}
