/*
 * Screen contract for QR loading: loading state, toast text, finished bitmap.
 */
package com.solberel.share;

import android.graphics.Bitmap;

import com.solberel.common.LoadingView;

public interface QrCodeView extends LoadingView{

    void showToast(String msg);
    void showQrCode(Bitmap bitmap);

}
