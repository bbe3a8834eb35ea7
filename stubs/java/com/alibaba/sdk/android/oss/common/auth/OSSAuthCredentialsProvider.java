// Stand-in for the Aliyun OSS SDK (not served): fetches STS credentials from the app server's URL.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OSSAuthCredentialsProvider extends OSSFederationCredentialProvider {
    private final String authServerUrl;

    public OSSAuthCredentialsProvider(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    /** Reads accessKeyId, accessKeySecret, securityToken and expiration from the reply (or its "data"). */
    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(authServerUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ClientException("STS server answered " + response.code(), null);
            }
            JSONObject root = new JSONObject(response.body().string());
            // Reads lowercase keys, optionally under "data", unlike the SDK, which expects
            // StatusCode, AccessKeyId, AccessKeySecret, SecurityToken and Expiration at the top
            // level.
            JSONObject data = root.has("data") ? root.getJSONObject("data") : root;
            return new OSSFederationToken(data.getString("accessKeyId"), data.getString("accessKeySecret"),
                    data.optString("securityToken"), data.optString("expiration"));
        } catch (ClientException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException("STS credentials not fetched: " + e.getMessage(), e);
        }
    }
}
