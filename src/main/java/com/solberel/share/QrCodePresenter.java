/*
 * Encodes a string into a QR code bitmap off the main thread and hands it to the view, with a
 * loading indicator while it runs. loadQrCode subscribes to ShareRepository.generateQrCode and
 * keeps the subscription in a shared CompositeSubscription. onAction cancels all of them at once
 * and nulls the container, so loadQrCode must run only before onAction.
 */
package com.solberel.share;

import android.graphics.Bitmap;

import com.solberel.common.ActionCallback;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class QrCodePresenter extends ActionCallback {


    private ShareRepository repository;
    private QrCodeView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public QrCodePresenter(QrCodeView view) {
        this.view = view;
        repository = new ShareRepository();
    }

    @Override
    public void onAction() {
        // The null check makes a second onAction call harmless, because the first one leaves the
        // field null.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadQrCode(final String qrContent) {
        subscriptions.add(repository.generateQrCode(qrContent).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        view.dismissLoading();
                        view.showQrCode(bitmap);
                    }
                }));
    }
}
