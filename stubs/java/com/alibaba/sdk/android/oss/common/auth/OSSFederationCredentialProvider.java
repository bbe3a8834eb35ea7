// Stand-in for the Aliyun OSS SDK (not served): supplies the STS credentials of each request.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
