/*
 * Wraps the task publishing endpoints as RxJava Observables. Each network method builds an
 * ApiRequest from a URL under the AppConfig base, an HTTP method and a parser, and hands it to the
 * shared NetworkManager, whose Observable carries the parsed result. getPayInfo delegates to
 * CategoryRepository instead. uploadGuideImage runs a local pipeline on subscription: resolve the
 * Uri to a path, scale and maybe watermark the bitmap, save a JPEG in the cache directory, then
 * upload it. The stored Context is cast to BaseActivity there, so it must be one.
 */
package com.solberel.publish;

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
import com.solberel.common.category.CategoryListResponse;
import com.solberel.common.category.CategoryRepository;
import com.solberel.common.picture.WatermarkDrawer;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.MembersParser;
import com.solberel.common.user.MembersResponse;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.TaskDetail;
import com.solberel.detail.TaskDetailParser;
import com.solberel.util2.PicUtils;
import com.solberel.util2.UriUtils;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class TaskApi {

    public static final int TYPE_GUIDE_IMAGE = 62;
    public static final int TYPE_SCREENSHOT_IMAGE = 63;

    /**
     * Request codes for image picking; 16 and 17 also choose the guide and screenshot watermarks
     * in uploadGuideImage, while 15 gets none.
     */
    public static final int REQUEST_PICK_IMAGE = 15;
    public static final int REQUEST_GUIDE_IMAGE = 16;
    public static final int REQUEST_SCREENSHOT_IMAGE = 17;

    private Context context = null;

    public TaskApi(Context context) {
        this.context = context;
    }

    /**
     * Posts the title as taskName to the duplicate check; the inline parser keeps only code and
     * msg, and unlike the class parsers it throws rather than returning null on an empty body.
     */
    public Observable<ApiResponse> checkDuplicate(String title) {
        ApiRequest request =  new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/duplicate")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser() {
                    @Override
                    public Object parse(String json) throws Exception {
                        ApiResponse response = new ApiResponse();
                        JSONObject responseObj = new JSONObject(json);
                        int code = responseObj.optInt("code");
                        String message = responseObj.optString("msg");

                        response.code = code;
                        response.message = message;
                        return response;
                    }
                })
                .param("taskName", title)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * id is appended to the path as given, e.g. id 42 gives /task/detail/42.
     */
    public Observable<TaskDetail> getTaskDetail(String id) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + id)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Pay info is the category list from CategoryRepository, not a request built here.
     */
    public Observable<CategoryListResponse> getPayInfo() {
        return CategoryRepository.fetchCategories();
    }

    public Observable<UserInfo> getUserInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<MembersResponse> getMembers() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MembersParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<MoreTaskResult> getMoreTasks() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/more")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MoreTaskParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * params goes out as the POST body; TaskCreateParser reads code, msg and taskStatus from the
     * reply.
     */
    public Observable<TaskCreateResult> createTask(JSONObject params) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .body(params)
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/create")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskCreateParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * requestCode chooses the watermark: the guide request code or type gives the guide label, the
     * screenshot request code or type gives the screenshot label, and null or anything else gives
     * none.
     */
    public Observable<UploadResult> uploadGuideImage(Uri uri, Integer requestCode) {
        String watermark = null;
        if (requestCode != null) {
            // equals compares by value against the autoboxed constants, so 16 and 62 both match
            // here.
            if (requestCode.equals(REQUEST_GUIDE_IMAGE) || requestCode.equals(TYPE_GUIDE_IMAGE)) {
                watermark = "操作说明图";
            } else if (requestCode.equals(REQUEST_SCREENSHOT_IMAGE) ||
                    requestCode.equals(TYPE_SCREENSHOT_IMAGE)) {
                watermark = "截图示例图";
            }
        }
        // Copied into a final local so the anonymous Func1 can capture it.
        final String finalWatermark = watermark;
        // Nothing runs until subscription; the file work and upload then run on the subscriber's
        // thread unless the caller sets a scheduler.
        return Observable.just(uri).flatMap(new Func1<Uri, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(Uri uri) {
                String path = UriUtils.toFilePath((BaseActivity) context, uri);

                // Decoded through PicUtils with the limits 1080 and 2*1024*1024 (2,097,152);
                // without a watermark this bitmap is saved directly.
                Bitmap bitmap = PicUtils.loadScaledArgb4444(path, 1080, 2 *1024 * 1024);
                Bitmap targetBitmap = bitmap;
                if (finalWatermark != null) {
                    WatermarkDrawer drawer = new WatermarkDrawer();
                    // Draws the label at size 48 and returns the bitmap that gets saved.
                    targetBitmap = drawer.drawWatermark(bitmap, finalWatermark, 48.0f);
                }

                // A fixed name in the app cache directory, so each upload replaces the previous
                // temp file.
                String imagePath = new File(StorageUtils.getCacheDir((BaseActivity) context).getAbsolutePath(),
                        "head_img_temp" + ".jpg").getAbsolutePath();
                UploadResult result = null;
                // Saved at JPEG quality 100; if saving fails, no upload is tried and result stays
                // null.
                if (PicUtils.saveBitmapAsJpeg(imagePath, targetBitmap, 100)) {
                    result = OssUploader.getInstance(context).uploadImage(imagePath);
                }

                // Success needs a non-empty callbackUrl; otherwise the stream emits null instead
                // of an error, so subscribers must check for null.
                if (result != null && !TextUtils.isEmpty(result.callbackUrl)) {
                    return Observable.just(result);
                }
                return Observable.just(null);
            }
        });
    }
}
