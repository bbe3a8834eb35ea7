/*
 * Supplies share-screen data: a QR code bitmap encoded locally from a string, and the same
 * share-report request that ShareInfoService builds.
 */
package com.solberel.share;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;

import rx.Subscriber;

public class ShareRepository {

    public rx.Observable<Bitmap> generateQrCode(final String content){
        // create defers the work, so encoding runs once per subscription on the scheduler the
        // subscriber chooses. It emits one bitmap and then completes.
        rx.Observable<Bitmap> ob = rx.Observable.create(new rx.Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // Encoding is skipped when the subscriber has already unsubscribed.
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                // Encodes content as a 512-pixel QR image with a black foreground.
                subscriber.onNext(QRCodeEncoder.syncEncodeQRCode(content,512, Color.parseColor("#000000")));
                subscriber.onCompleted();
            }
        });
        return ob;
    }

    public rx.Observable<ShareInfo> fetchShareInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/user/shared")
                .method(ApiRequest.HttpMethod.POST).parser(
                        new ShareInfoParser()
                ).build();
        return NetworkManager.getInstance().request(request);
    }
}
