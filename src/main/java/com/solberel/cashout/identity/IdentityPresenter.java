/*
 * Runs the two requests behind IdentityActivity: submitting ID number and name for verification,
 * and loading the current user info. Each runs on the io scheduler, reports on the Android main
 * thread and is added to one CompositeSubscription that onAction cancels. Failures become view
 * calls: a verification error becomes onVerifyResult(null), and a user info error or bad code
 * becomes a message.
 */
package com.solberel.cashout.identity;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

import rx.Subscriber;

public class IdentityPresenter extends ActionCallback {
    private IdentityView view;
    private IdentityApi api;
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    public IdentityPresenter(IdentityView v) {
        view = v;

        api = new IdentityApi();
    }

    @Override
    public void onAction() {
        // Cancels every request still running; after that the field is null.
        if (null != subscription) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
    }

    public void submitIdentity(String idNum, String name) {
        // Work runs on the scheduler from subscribeOn and results come back on the one from
        // observeOn; doOnSubscribe shows the loading dialog first.
        subscription.add(api.verifyIdentity(idNum, name).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        IdentityPresenter.this.view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<IdentityResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is dismissed on both the error path and the result path before
                        // the view is told.
                        IdentityPresenter.this.view.dismissLoading();
                        // null signals failure, and the view shows its generic verification
                        // message for it.
                        IdentityPresenter.this.view.onVerifyResult(null);
                    }

                    @Override
                    public void onNext(IdentityResponse userInfo) {
                        IdentityPresenter.this.view.dismissLoading();
                        IdentityPresenter.this.view.onVerifyResult(userInfo);
                    }
                }));
    }

    public void loadUserInfo() {
        // Unlike submitIdentity, nothing is shown while this request runs.
        subscription.add(api.fetchUserInfo().subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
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
                        IdentityPresenter.this.view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // A null result and a non-zero code share the same failure message, so
                        // showUserInfo runs only on code 0.
                        if (null == userInfo || 0 != userInfo.code) {
                            IdentityPresenter.this.view.showMessage("获取用户信息失败");
                            return;
                        }

                        IdentityPresenter.this.view.showUserInfo(userInfo);
                    }
                }));
    }

}
