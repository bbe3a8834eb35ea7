/*
 * Holds the three server calls the fast-modify presenter uses: changing a task's link or QR URL,
 * loading a task's detail, and uploading a QR image. changeTaskLink parses its reply inline into
 * an ApiResponse with only a code and a message. The upload decodes the picked image and re-saves
 * it as a JPEG in a temp file. It then uploads that file through OssUploader, signalling failure
 * as a null item instead of an error.
 */
package com.solberel.missionmanage.modify;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail;
import com.solberel.detail.TaskDetailParser;
import com.solberel.util2.PicUtils;
import com.solberel.util2.UriUtils;

import rx.Observable;
import rx.functions.Func1;

import java.io.File;

import org.json.JSONObject;

/**
 * Network calls for modifying an existing task; each method returns an Observable, and no request is
 * sent until something subscribes to it.
 */
public class TaskModifyApi {
    private Context context;

    public TaskModifyApi(Context context) {
        // uploadQrcode casts this context to BaseActivity, so the presenter must pass an activity
        // of that type.
        this.context = context;
    }

    public Observable<ApiResponse> changeTaskLink(String taskId, String openUrl) {
        // taskId and openUrl are sent as request parameters with PUT; the QR image URL and the
        // typed link both travel as openUrl.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/modify/changeLink")
                .method(ApiRequest.HttpMethod.PUT)
                .parser(new ResponseParser() {
                    @Override
                    public Object parse(String response) throws Exception {
                        ApiResponse result = new ApiResponse();
                        JSONObject json = new JSONObject(response);

                        // optInt gives 0 and optString gives "" when the key is absent, so a reply
                        // without "code" is read as code 0.
                        int statusCode = json.optInt("code");
                        String message = json.optString("msg");

                        result.code = statusCode;
                        result.message = message;

                        return result;
                    }
                })
                .param("taskId", taskId)
                .param("openUrl", openUrl)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<TaskDetail> getTaskDetail(String taskId) {
        // The task id becomes the last path segment, and TaskDetailParser builds the TaskDetail.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public Observable<UploadResult> uploadQrcode(final Uri uri) {
        // The just plus flatMap wrapper delays all work until subscription, so with the
        // presenter's subscribeOn it runs on the io scheduler.
        return Observable.just(uri)
                .flatMap(new Func1<Uri, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Uri uri) {
                        Bitmap bitmap = null;
                        UploadResult uploadResult = null;
                        // Resolves the uri to a file path through the activity and decodes it via
                        // PicUtils with the limits 1080 and 2097152.
                        bitmap = PicUtils.loadScaledArgb4444(
                                UriUtils.getPath((BaseActivity) context, uri),
                                1080,
                                2097152); // 2M

                        // The temp file name is fixed, so each upload overwrites the previous temp
                        // image.
                        String fileName = new File(
                                StorageUtils.getTempDir((BaseActivity) context).getAbsolutePath(), "head_img_temp.jpg"
                        ).getAbsolutePath();

                        // The bitmap is saved at JPEG quality 100; if saving fails, the upload is
                        // skipped and uploadResult stays null.
                        if (PicUtils.saveBitmapAsJpeg(fileName, bitmap, 100)) {
                            uploadResult = OssUploader.getInstance(context).uploadImage(fileName);
                        }

                        // A missing result or empty URL becomes a null item; the presenter then
                        // stores an empty URL and showQrcode hides the preview.
                        if (uploadResult == null || TextUtils.isEmpty(uploadResult.url)) {
                            return Observable.just(null);
                        }

                        return Observable.just(uploadResult);
                    }
                });
    }
}
