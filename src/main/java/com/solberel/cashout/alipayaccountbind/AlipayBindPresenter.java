/*
 * Connects the bind screen to AlipayBindRequest. Each call subscribes to a request on the io
 * scheduler, observes on the main thread and forwards the outcome to the AlipayBindView. Every
 * subscription goes into one CompositeSubscription, so onAction, called from the activity's
 * onDestroy, cancels them together. Errors become view callbacks instead of propagating.
 */
package com.solberel.cashout.alipayaccountbind;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

import rx.Subscriber;

public class AlipayBindPresenter extends ActionCallback {

    private AlipayBindView view;
    private AlipayBindRequest api;
    /**
     * onAction sets this to null, so no request method may be called after teardown.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public AlipayBindPresenter(AlipayBindView view) {
        this.view = view;
        this.api = new AlipayBindRequest();
    }

    @Override
    public void onAction() {
        // A composite that is already unsubscribed is left as it is.
        if(subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void bindAccount(String account, String name) {
        subscriptions.add(api.bindAlipay(account, name)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe runs when subscribe is called, on the calling thread, so
                        // the loading indicator shows before the request starts.
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<BindResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // Every failure reaches the view as a null result, which onBindResult
                        // shows as the generic failure toast.
                        view.onBindResult(null);
                    }

                    @Override
                    public void onNext(BindResult result) {
                        view.dismissLoading();
                        view.onBindResult(result);
                    }
                }));
    }

    public void loadUserInfo() {
        subscriptions.add(api.fetchUserInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    // No loading indicator is shown for this background refresh.
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo info) {
                        // Only a non-null reply with code 0 updates the screen; anything else
                        // toasts and leaves the cached rendering in place.
                        if(info != null && info.code == 0) {
                            view.showUserInfo(info);
                        }else {
                            view.showToast("获取用户信息失败");
                        }
                    }
                }));
    }
}
