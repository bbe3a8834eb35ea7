/*
 * Sends a WeChat authorization code to the server and reports the outcome to a RegisterView. The
 * loginType fixed at construction decides in onWechatCode whether the code binds, logs in or
 * registers, while loadUserInfo fetches the profile on its own. Every request goes through UserApi
 * on an io scheduler, delivers on the Android main thread and shows a loading state while pending.
 * Each subscription joins one shared CompositeSubscription, and onAction cancels that set, after
 * which the presenter cannot start new requests.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

public class LoginPresenter2 extends ActionCallback {

    /**
     * Created in the constructor; UserApi keeps no fields, so one instance per presenter is
     * enough.
     */
    private UserApi api;

    private RegisterView view;
    /**
     * Collects the subscription of every request so onAction can cancel all of them at once.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Only "bind", "login_bind", "register" and "login" select an action in onWechatCode; any
     * other value, this empty default included, makes the code be ignored.
     */
    private String loginType = "";

    /**
     * The loginType given here replaces the empty default; a null value matches no branch either,
     * since TextUtils.equals returns false against a non-null string.
     */
    public LoginPresenter2(RegisterView view, String loginType) {
        this.view = view;
        this.api = new UserApi();
        this.loginType = loginType;
    }

    /**
     * Posts the code to the binding endpoint; a reply with code 0 counts as success and goes to
     * view.onSmsSent.
     */
    private void bindWechat(String code) {
        subscriptions.add(this.api.bindWechat(code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits below subscribeOn, so this runs on the calling thread
                        // as soon as the chain is subscribed, before the io work is scheduled.
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<BindResponse>() {
                    // Left empty because onNext already clears the loading state and reports the
                    // result.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error the observable signals ends here: the loading state is cleared
                        // and a fixed retry message is shown instead of the error itself.
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(BindResponse bindResponse) {
                        view.dismissLoading();
                        // null arrives when BindResponseParser received an empty body.
                        if (bindResponse == null) {
                            view.showMessage("微信绑定失败，请重试。");
                        } else if (bindResponse.code != 0) {
                            view.showMessage(bindResponse.message);
                        } else {
                            view.onSmsSent(bindResponse);
                        }
                    }
                }));
    }


    /**
     * Posts the code to the WeChat login endpoint and sorts the reply by its code field.
     */
    private void loginWithWechat(String code) {
        subscriptions.add(this.api.loginWechat(code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<WechatLoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(WechatLoginResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showMessage("微信登录失败，请重试。");
                        } else {
                            int code = result.code;
                            // 1007 is the one code that also makes the view clear its session
                            // before the server message is shown; for example code 5 only shows
                            // the message, and code 0 goes to onRegisterSuccess.
                            if (code == 1007) {
                                view.clearSession();
                                view.showMessage(result.message);
                            } else if (code != 0) {
                                view.showMessage(result.message);
                            } else {
                                view.onRegisterSuccess(result);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Same flow as loginWithWechat against the registration endpoint; only the null-reply message
     * and the success callback, view.onLoginSuccessUser, differ.
     */
    private void registerWithWechat(String code) {
        subscriptions.add(this.api.registerWechat(code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<WechatLoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(WechatLoginResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showMessage("微信注册失败，请重试。");
                        } else {
                            int code = result.code;
                            if (code == 1007) {
                                view.clearSession();
                                view.showMessage(result.message);
                            } else if (code != 0) {
                                view.showMessage(result.message);
                            } else {
                                view.onLoginSuccessUser(result);
                            }
                        }
                    }
                })
        );
    }


    /**
     * Public, unlike the WeChat actions; the loaded value goes to the view with no code or null
     * check, so the view gets whatever UserInfoParser produced.
     */
    public void loadUserInfo() {
        rx.Observable<UserInfo> profileObservable = this.api.getUserInfo();
        subscriptions.add(profileObservable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo user) {
                        view.dismissLoading();
                        view.onUserInfoLoaded(user);
                    }
                })
        );
    }



    // Hides the loading state and cancels all pending requests.
    @Override
    public void onAction() {
        this.view.dismissLoading();
        // A second onAction finds subscriptions null and only dismisses the loading state; the
        // null check keeps that call from throwing.
        if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
            // After this, any further request would throw NullPointerException on
            // subscriptions.add, so the presenter cannot be reused.
            this.subscriptions = null;
        }
    }

    /**
     * Routes the code by loginType: "bind" and "login_bind" both bind, "register" registers,
     * "login" logs in; for example "login" calls loginWithWechat, while an unknown type drops the
     * code with no feedback to the view.
     */
    public void onWechatCode(String code) {
        if (TextUtils.equals(loginType, "bind")) {
            bindWechat(code);
        } else if (TextUtils.equals(loginType, "login_bind")) {
            bindWechat(code);
        } else if (TextUtils.equals(loginType, "register")) {
            registerWithWechat(code);
        } else if (TextUtils.equals(loginType, "login")) {
            loginWithWechat(code);
        }
    }
}
