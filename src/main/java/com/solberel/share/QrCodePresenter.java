package com.solberel.share;

import android.graphics.Bitmap;

import com.solberel.common.ActionCallback;

import e.a0.b_2;
import e.n;
import e.s.a_2;
import e.x.c_2;

public class QrCodePresenter extends ActionCallback {


    private ShareRepository repository;
    private QrCodeView view;
    private b_2 subscriptions = new b_2();

    public QrCodePresenter(QrCodeView view) {
        this.view = view;
        repository = new ShareRepository();
    }

    /**
     * Clears subscriptions and drops the reference, so loadQrCode must not run after this.
     */
    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    /**
     * The view gets showLoading first, then either showQrCode or an error toast. dismissLoading is
     * called on both paths.
     */
    public void loadQrCode(final String qrContent) {
        subscriptions.a(repository.generateQrCode(qrContent).B5(c_2.e())
                .N3(e.p.d.a_2.a()).T1(new a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new n<Bitmap>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(Bitmap bitmap) {
                        view.dismissLoading();
                        view.showQrCode(bitmap);
                    }
                }));
    }
}
