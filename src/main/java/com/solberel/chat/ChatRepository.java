/*
 * Wraps the chat backend calls as Observables: a POST for one page of chat history, parsed by
 * ChatHistoryParser, and an image upload that scales, saves and uploads a picture given by Uri.
 * Neither sets a scheduler, so the caller's subscribeOn decides where the work runs.
 */
package com.solberel.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;
import com.solberel.util2.PicUtils;
import com.solberel.util2.UriUtils;

import rx.Observable;
import rx.functions.Func1;

import java.io.File;

public class ChatRepository {
    /**
     * Must be a BaseActivity, since uploadAvatar casts it to one for path lookup and the cache
     * directory.
     */
    private Context context = null;
    public ChatRepository(Context context) {
        this.context = context;
    }

    public Observable<ChatHistoryPage> fetchLatest(String toUserId, int pageNum, int pageSize) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/chat/findLatest")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ChatHistoryParser())
                .addParam("toUserId", "" + toUserId)
                .addParam("pageNum", "" + pageNum)
                .addParam("pageSize", "" + pageSize)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public Observable<UploadResult> uploadAvatar(Uri uri) {
        // Starting from just(uri) and doing the work in flatMap defers the blocking steps until
        // subscription, instead of running them when uploadAvatar is called.
        return Observable.just(uri)
                .flatMap(new Func1<Uri, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Uri uri) {
                        Bitmap bitmap = PicUtils.loadScaledArgb4444(UriUtils.getPath((BaseActivity)context, uri), 1080, 2*1024*1024);
                        // The temp file has a fixed name in the cache directory, so each upload
                        // overwrites the file left by the previous one.
                        String tempUri = new File(StorageUtils.getCacheDir((BaseActivity) context).getAbsolutePath(), "head_img_temp.jpg").getAbsolutePath();
                        UploadResult result = null;
                        if(PicUtils.saveBitmapAsJpeg(tempUri, bitmap, 100)) {
                            result = OssUploader.getInstance(context).uploadImage(tempUri);
                        }
                        // A failed save, a null upload result and an empty url all emit null
                        // instead of an error, so subscribers get onNext(null) rather than
                        // onError.
                        if(result != null && !TextUtils.isEmpty(result.url)) {
                            return Observable.just(result);
                        }
                        return Observable.just(null);
                    }
                });
    }

}
