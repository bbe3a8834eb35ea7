// Stand-in for the Aliyun OSS SDK (not served): stores objects with HTTP PUT/GET at endpoint/bucket/key.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient implements OSS {
    private static final String CONTENT_TYPE = "application/octet-stream";

    private final String endpoint;
    private final OSSFederationCredentialProvider credentialProvider;
    private final OkHttpClient http;
    private final int maxErrorRetry;
    private final ExecutorService executor = Executors.newFixedThreadPool(5, r -> {
        Thread thread = new Thread(r, "oss-client");
        thread.setDaemon(true);
        return thread;
    });

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
        this.maxErrorRetry = conf.maxErrorRetry;
        this.http = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Puts the bucket in the path, unlike the SDK, which for a standard endpoint puts it in the
     * host name as bucket.endpoint/key.
     */
    private String objectUrl(String bucketName, String objectKey) {
        return endpoint + "/" + bucketName + "/" + objectKey;
    }

    private static String sign(String secret, String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the request signed with the STS credentials, retrying network failures. */
    private Response execute(String verb, String bucketName, String objectKey, RequestBody body)
            throws ClientException, ServiceException {
        // Asks the provider for a token on every request, so nothing here reuses a token until its
        // expiration, unlike the SDK's provider, which caches a valid one.
        OSSFederationToken token = credentialProvider.getFederationToken();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String type = body == null ? "" : CONTENT_TYPE;
        String toSign = verb + "\n\n" + type + "\n" + date + "\nx-oss-security-token:" + token.getSecurityToken()
                + "\n/" + bucketName + "/" + objectKey;
        Request request = new Request.Builder()
                .url(objectUrl(bucketName, objectKey))
                .method(verb, body)
                .header("Date", date)
                .header("x-oss-security-token", token.getSecurityToken())
                .header("Authorization", "OSS " + token.getTempAK() + ":" + sign(token.getTempSK(), toSign))
                .build();
        IOException last = null;
        for (int attempt = 0; attempt <= maxErrorRetry; attempt++) {
            try {
                Response response = http.newCall(request).execute();
                if (!response.isSuccessful()) {
                    String raw = response.body() == null ? "" : response.body().string();
                    response.close();
                    throw new ServiceException(response.code(), response.header("x-oss-request-id"), raw);
                }
                return response;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException(verb + " " + objectKey + " failed: " + last.getMessage(), last);
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("file does not exist: " + file, null);
        }
        RequestBody body = RequestBody.create(MediaType.parse(CONTENT_TYPE), file);
        try (Response response = execute("PUT", request.getBucketName(), request.getObjectKey(), body)) {
            // Reports progress once, after the whole upload, as file length of file length, unlike
            // the SDK, which reports the bytes sent repeatedly while uploading.
            if (request.getProgressCallback() != null) {
                request.getProgressCallback().onProgress(request, file.length(), file.length());
            }
            return new PutObjectResult(response.code(), response.header("ETag"), response.header("x-oss-request-id"));
        }
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(request, putObject(request));
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                }
            }
        });
    }

    @Override
    public GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException {
        try (Response response = execute("GET", request.getBucketName(), request.getObjectKey(), null)) {
            // Reads the whole object into memory before returning, unlike the SDK, whose result
            // streams the content from the open response.
            byte[] bytes = response.body().bytes();
            return new GetObjectResult(bytes.length, new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            throw new ClientException("GET " + request.getObjectKey() + " failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void asyncGetObject(final GetObjectRequest request, final OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(request, getObject(request));
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                }
            }
        });
    }

    /** URL that reads the object until the given number of seconds from now, signed like a request. */
    @Override
    public String presignConstrainedObjectURL(String bucketName, String objectKey, long expiredTimeInSeconds) throws ClientException {
        OSSFederationToken token = credentialProvider.getFederationToken();
        long expires = System.currentTimeMillis() / 1000 + expiredTimeInSeconds;
        String toSign = "GET\n\n\n" + expires + "\nx-oss-security-token:" + token.getSecurityToken()
                + "\n/" + bucketName + "/" + objectKey;
        return objectUrl(bucketName, objectKey) + "?OSSAccessKeyId=" + android.net.Uri.encode(token.getTempAK())
                + "&Expires=" + expires
                + "&Signature=" + android.net.Uri.encode(sign(token.getTempSK(), toSign))
                + "&security-token=" + android.net.Uri.encode(token.getSecurityToken());
    }

    @Override
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        return objectUrl(bucketName, objectKey);
    }
}
