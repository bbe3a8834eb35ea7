/*
 * Reports a finished share to the server and passes the result to the share screen. loadShareInfo
 * subscribes to ShareInfoService.fetchShareInfo on the io scheduler, shows loading on the calling
 * thread, and delivers results on the main thread. onAction unsubscribes everything and nulls the
 * container, so loadShareInfo must not be called after it.
 */
package com.solberel.share;

import com.solberel.common.ActionCallback;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ShareInfoPresenter extends ActionCallback {

    private ShareInfoService infoService;
    private ShareResultView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ShareInfoPresenter(ShareResultView view) {
        this.view = view;
        infoService = new ShareInfoService();
    }

    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadShareInfo() {
        subscriptions.add(infoService.fetchShareInfo().subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new Subscriber<ShareInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        // Failure also calls onShareResult with null, so the view hears back
                        // whether or not the request succeeded.
                        view.onShareResult(null);
                    }

                    @Override
                    public void onNext(ShareInfo shareInfo) {
                        view.dismissLoading();
                        view.onShareResult(shareInfo);
                    }
                }));
    }
}
