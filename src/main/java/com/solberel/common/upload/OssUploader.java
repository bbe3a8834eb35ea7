/*
 * Uploads local files to object storage through one shared OSS client and hands back URLs for
 * them. The constructor points that client at the app server's /oss/ path and feeds it credentials
 * from the server's STS key endpoint. The upload helpers build a key from a folder, the current
 * month and a file hash, put the file synchronously and presign a link. uploadAsync instead
 * reports a public URL to the registered UploadListener, and downloadObject fetches an object and
 * reads it to the end.
 */
package com.solberel.common.upload;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solberel.common.AppConfig.ApiUrls;
import com.solberel.util2.FileHashUtils;
import com.solberel.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class OssUploader {
    private static OssUploader instance;
    /**
     * Read when an async upload succeeds, not when it starts, so the listener set at completion
     * time is the one notified.
     */
    private UploadListener uploadListener;

    private Context appContext = null;


    private String prefix = "";
    private String suffix = "";

    /**
     * Static, so every OssUploader shares it, and each constructor call replaces it for all of
     * them.
     */
    private static OSS ossClient;

    /**
     * Receives the unsigned public URL after an uploadAsync succeeds; it is not called on failure.
     */
    public interface UploadListener {
        void onUploaded(String url);
    }

    /**
     * Public, so building an instance directly also swaps the shared client used by the
     * getInstance singleton.
     */
    public OssUploader(Context context) {
        // The provider fetches temporary credentials from this server path whenever the client
        // asks for them.
        OSSAuthCredentialsProvider ossAuthCredentialsProvider = new OSSAuthCredentialsProvider(ApiUrls.API_BASE_URL+"/user/getSTSSecurityKey");

            // With 2 retries a failing request is tried up to 3 times in all, so one call can
            // spend several 15000 ms timeouts before it gives up.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数

            // Application context is held so the client does not keep an Activity alive. Objects are
            // stored through the app's server, under its /oss path.
            OssUploader.ossClient = new OSSClient(context.getApplicationContext(), ApiUrls.API_BASE_URL + "/oss/", ossAuthCredentialsProvider, conf);

    }


    /**
     * Gives upload/audio/<yyyyMM>/<hash>.mp3. Two files with the same hash in the same month map
     * to one key, so the second put lands on the same object.
     */
    private static String buildAudioKey(String filePath) {
        String hash = FileHashUtils.getFileHash(new File(filePath));
        String key = String.format("upload/audio/%s/%s.mp3", currentMonth(), hash);
        return key;
    }

    /**
     * Six digits, a four-digit year then a two-digit month, taken from the device clock in its
     * default time zone.
     */
    private static String currentMonth() {
        return DateFormat.format("yyyyMM", new Date()).toString();
    }

    /**
     * Same month-and-hash scheme as buildAudioKey, under upload/image.
     */
    private static String buildImageKey(String filePath) {
        String hash = FileHashUtils.getFileHash(new File(filePath));
        //图片统一使用 jpg
        String key = String.format("upload/image/%s/%s.jpg", currentMonth(), hash);
        return key;
    }

    /**
     * The unsynchronized test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from building it twice. Only the first caller's context is used.
     */
    public static OssUploader getInstance(Context context) {

        if (instance == null) {

            synchronized (OssUploader.class) {
                if (instance == null) {
                    instance = new OssUploader(context);
                }
            }

        }
        return instance;
    }

    /**
     * Same scheme as buildImageKey but under upload/portrait, so portraits stay apart from other
     * images with the same hash.
     */
    private static String buildPortraitKey(String filePath) {
        String hash = FileHashUtils.getFileHash(new File(filePath));
        //图片统一使用 jpg
        String key = String.format("upload/portrait/%s/%s.jpg", currentMonth(), hash);
        return key;
    }

    /**
     * Blocks on the put and on signing, so it runs the network work on the caller's thread. It
     * returns null if either step throws.
     */
    private static UploadResult putObjectAndSign(String objectKey, String filePath) {
        UploadResult result = null;
        PutObjectRequest put = new PutObjectRequest("qiehuzhu", objectKey,
                filePath);
        try {
            PutObjectResult putObjectResult = ossClient.putObject(put);

            Logger.debug("AliyunOSSUtils", "upload: result=" + putObjectResult);
            // 得到一个外网可访问的地址, 有效期三天
            String signedUrl = ossClient.presignConstrainedObjectURL("qiehuzhu", objectKey, 60 * 60 * 24 * 3L);
            Uri uri = Uri.parse(signedUrl);
            // oss keeps scheme, host and path and drops the query. CDN adds the encoded query
            // back, so it keeps the signature that the plain path lacks.
            String oss = uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getPath();
            String CDN = uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getPath() + "?" + uri.getEncodedQuery();
            Logger.debug("AliyunOSSUtils", String.format("【privateURL】%s", signedUrl));
            Logger.debug("AliyunOSSUtils", String.format("【privateHostURL】%s", CDN));
            Logger.debug("AliyunOSSUtils", String.format("【publicURL】%s", oss));
            result = new UploadResult(objectKey, CDN, oss, signedUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A synchronous put like putObjectAndSign, but it returns the unsigned public URL instead of
     * signed links; null on failure.
     */
    private String putObjectPublic(String objectKey, String filePath) {
        String publicUrl = null;
        PutObjectRequest put = new PutObjectRequest("qiehuzhu", objectKey,
                filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        try {
            PutObjectResult putObjectResult = ossClient.putObject(put);
            Logger.debug("【aliyun oss uploadFile】", "upload: result=" + putObjectResult);
            publicUrl = ossClient.presignPublicObjectURL("qiehuzhu", objectKey);
            Logger.error("【aliyun oss uploadFile】", "--------------同步上传：" + publicUrl + "-----------");
            Logger.debug("【aliyun oss uploadFile】", String.format("PublicObjectURL:%s", publicUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicUrl;
    }

    /**
     * Starts an asynchronous get and returns at once; the outcome is only logged.
     */
    public void downloadObject(String objectKey) {
        GetObjectRequest get = new GetObjectRequest("qiehuzhu", objectKey);
        ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                Logger.debug("asyncGetObject", "DownloadSuccess");
                Logger.debug("Content-Length", "" + result.getContentLength());

                InputStream inputStream = result.getObjectContent();
                // Reads 2048 bytes at a time; the loop ends when read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[2048];
                // 只读完内容，不做保存
                try {
                    while (inputStream.read(buffer) != -1) {
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null. A client error is local to the device, while a
                // service error carries the server's code and request id.
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.error("ErrorCode", serviceException.getErrorCode());
                    Logger.error("RequestId", serviceException.getRequestId());
                    Logger.error("HostId", serviceException.getHostId());
                    Logger.error("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public String identity(String publicUrl) {
        return publicUrl;
    }

    /**
     * Builds a provider that, when asked for a token, fetches the STS reply from
     * /api/v1/user/getSTSSecurityKey and turns its data fields into an OSSFederationToken.
     */
    public void createCredentialProvider(Context context) {
        new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken federationToken = null;
                try {
                        URL stsUrl = new URL(ApiUrls.API_BASE_URL + "/api/v1/user/getSTSSecurityKey");
                        HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                        InputStream inputStream = conn.getInputStream();
                        String jsonText = IOUtils.readStreamAsString(inputStream, "utf-8");
                        // A reply without data gives a null token. getString throws when any of
                        // the four fields is absent, and that, like any connection or parse
                        // failure, is caught and also ends in null.
                        JSONObject data = new JSONObject(jsonText).optJSONObject("data");
                        if (data != null) {
                        String ak = data.getString("accessKeyId");
                        String sk = data.getString("accessKeySecret");
                        String token = data.getString("securityToken");
                        String expiration = data.getString("expiration");
                        federationToken = new OSSFederationToken(ak, sk, token, expiration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return federationToken;

            }

        };

    }


    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    /**
     * Returns at once. On success the public URL is built and passed to uploadListener. A failure
     * is only logged, so the listener never hears of it.
     */
    public void uploadAsync(final String objectKey, String filePath) {
        PutObjectRequest put = new PutObjectRequest("qiehuzhu", objectKey,
                filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.debug("PutObject", "UploadSuccess");
                Logger.debug("ETag", result.getETag());
                Logger.debug("RequestId", result.getRequestId());
                // An unsigned URL, unlike the signed links from putObjectAndSign.
                String url = ossClient.presignPublicObjectURL("qiehuzhu", objectKey);

                Logger.error("【aliyun oss upLoadMultipleFile】", "图片地址--------------" + url + "-----------------");
                if (uploadListener != null) {
                    uploadListener.onUploaded(url);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("ErrorCode", serviceException.getErrorCode());
                    Logger.error("RequestId", serviceException.getRequestId());
                    Logger.error("HostId", serviceException.getHostId());
                    Logger.error("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 生成私有对象URL
     * @param objectKey
     * @return
     */
    public String presignPrivateUrl(String objectKey) {
        // Stays empty if signing throws.
        String signedUrl = "";
        try {
            // 60*60*24*7 is 604800 seconds, seven days.
            signedUrl = ossClient.presignConstrainedObjectURL("qiehuzhu", objectKey, 60 * 60 * 24 * 7);
        } catch (Exception e) {
        }
        return signedUrl;
    }

    /**
     * 上传音频
     * @param filePath 音频本地路径
     * @return
     */
    public UploadResult uploadAudio(String filePath) {
        // The file is hashed on the caller's thread before the put. Returns null when the put or
        // signing fails.
        String objectKey = buildAudioKey(filePath);
        return putObjectAndSign(objectKey, filePath);
    }

    /**
     * 上传图片
     * @param filePath 图片本地路径
     * @return
     */
    public UploadResult uploadImage(String filePath) {
        // Keys go under upload/image. Returns null when the put or signing fails.
        String objectKey = buildImageKey(filePath);
        return putObjectAndSign(objectKey, filePath);
    }

    /**
     * 上传头像
     * @param filePath
     * @return
     */
    public UploadResult uploadPortrait(String filePath) {
        // Keys go under upload/portrait. Returns null when the put or signing fails.
        String objectKey = buildPortraitKey(filePath);
        return putObjectAndSign(objectKey, filePath);
    }




}
