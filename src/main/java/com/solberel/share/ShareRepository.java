package com.solberel.share;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;

import e.n;

public class ShareRepository {

    /**
     * Encodes content into a 512 px QR code with a black foreground. The encoding starts only when
     * the observable is subscribed.
     */
    public e.g<Bitmap> generateQrCode(final String content){
        e.g<Bitmap> ob = e.g.p1(new e.g.a_2<Bitmap>() {
            @Override
            public void call(n<? super Bitmap> subscriber) {
                if (subscriber == null || subscriber.e()) {
                    return;
                }
                subscriber.Z(QRCodeEncoder.syncEncodeQRCode(content,512, Color.parseColor("#000000")));
                subscriber.b();
            }
        });
        return ob;
    }

    /**
     * POSTs to /user/shared with no parameters; ShareInfoParser turns the reply into a ShareInfo.
     */
    public e.g<ShareInfo> fetchShareInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/user/shared")
                .method(ApiRequest.HttpMethod.POST).parser(
                        new ShareInfoParser()
                ).build();
        e.g<ShareInfo> ob = NetworkManager.getInstance().request(request);
        return ob;
    }
}
