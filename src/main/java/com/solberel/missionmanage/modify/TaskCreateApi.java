/*
 * Builds the requests used when creating a task: a task-type lookup, a task detail fetch, a task
 * submission with a JSON body, and a QR-code image upload. The first three hand an ApiRequest to
 * NetworkManager, with a parser that turns the reply into the returned type. The upload resolves
 * the picked image to a file path and decodes it scaled. It saves the result as a JPEG in a temp
 * file, uploads that file through OssUploader, and emits the result, or null when no URL came
 * back.
 */
package com.solberel.missionmanage.modify;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.category.CategoryDetailParser;
import com.solberel.common.category.CategoryDetailResponse;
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

public class TaskCreateApi {
    private Context context;

    public TaskCreateApi(Context context) {
        // uploadQrcode casts this context to BaseActivity, so callers must pass one.
        this.context = context;
    }

    public Observable<CategoryDetailResponse> getTaskType(String taskType) {
        // The type key is sent as the taskType parameter, and the reply is parsed into a
        // CategoryDetailResponse.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/tasktype/findOne")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new CategoryDetailParser())
                .param("taskType", taskType)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<TaskDetail> getTaskDetail(String taskId) {
        // The task id becomes the last path segment of the detail URL.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }


    public Observable<MissionStatusResponse> createTask(JSONObject body) {
        // The whole JSONObject is sent as the PUT body, and the reply is parsed into a
        // MissionStatusResponse.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .jsonBody(body)
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/create")
                .method(ApiRequest.HttpMethod.PUT)
                .parser(new MissionStatusParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }


    public Observable<UploadResult> uploadQrcode(final Uri uri) {
        // Wrapping the uri in just plus flatMap defers decoding, saving and uploading until
        // subscription, so the work runs on whatever scheduler subscribeOn chose.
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

                        // Every upload writes to the same temp file name, so each call overwrites
                        // the previous image.
                        String fileName = new File(
                                StorageUtils.getTempDir((BaseActivity) context).getAbsolutePath(), "head_img_temp.jpg"
                        ).getAbsolutePath();

                        // When saving fails, no upload happens and uploadResult stays null.
                        if (PicUtils.saveBitmapAsJpeg(fileName, bitmap, 100)) {
                            uploadResult = OssUploader.getInstance(context).uploadImage(fileName);
                        }

                        // Failure is emitted as a null item rather than as an error, so
                        // subscribers see it in onNext and must check for null.
                        if (uploadResult == null || TextUtils.isEmpty(uploadResult.url)) {
                            return Observable.just(null);
                        }

                        return Observable.just(uploadResult);
                    }
                });
    }
}
