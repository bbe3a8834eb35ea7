/*
 * Drives the login screen: it validates input, starts LoginApi requests and turns each reply into
 * LoginView calls. The requests cover user info, SMS codes, customer-service login and phone
 * registration. Each request subscribes on the io scheduler, observes on the main thread, shows a
 * loading indicator on subscription and dismisses it in either onError or onNext. Subscriptions
 * share one CompositeSubscription, which onAction cancels and then discards.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;
import com.solberel.util2.PhoneUtils;

import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter extends ActionCallback {

    private LoginView view;

    private LoginApi api;

    /**
     * Holds every in-flight request; onAction unsubscribes it and sets it to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.api = new LoginApi();
    }

    @Override
    public void onAction() {
        // Dismissing comes first because, once unsubscribed, pending requests call neither onError
        // nor onNext, so nothing else would hide the indicator.
        view.dismissLoading();
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();

            subscriptions = null;
        }
    }

    /**
     * There is no input to check, and any failure shows a generic server error message.
     */
    public void fetchUserInfo() {
        subscriptions.add(api.fetchUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        view.dismissLoading();
                        view.onUserInfoLoaded(userInfo);
                    }
                }));
    }

    /**
     * The empty check runs before the format check, so an empty field gets its own prompt instead
     * of the invalid-number one.
     */
    public void sendSmsCode(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            view.showMessage("请输入手机号");

            return;
        }

        if (!PhoneUtils.isValid(phoneNumber)) {
            view.showMessage("请输入正确的手机号");

            return;
        }


        subscriptions.add(api.sendSmsCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<SmsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(SmsResponse response) {
                        view.dismissLoading();
                        // A null reply, a nonzero code with the server's msg, and code 0 are
                        // reported as three separate outcomes; only code 0 reaches onSmsSent.
                        if (null == response) {
                            view.showMessage("无法获取验证码，请重试。");
                        } else if (0 != response.code) {
                            view.showMessage(response.message);
                        } else {
                            view.onSmsSent(response);
                        }
                    }
                }));
    }

    /**
     * The whole string must be kf, then three letters or digits, then at least one digit. For
     * example, kfAb1123 passes, while kfAbc and KF12345 fail before any request is made.
     */
    public void loginByKf(String kf) {
        if (!Pattern.matches("^kf[0-9A-Za-z]{3}\\d+$", kf)) {
            view.showMessage("请输入正确的客服号");
            return;
        }

        subscriptions.add(api.loginByKf(kf)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showMessage("登录失败，请重试");
                    }

                    @Override
                    public void onNext(LoginResult response) {
                        view.dismissLoading();
                        // Code 1007 is tested before the general nonzero branch, so it also clears
                        // the session before the server's msg is shown. Any other nonzero code
                        // only shows msg.
                        if (null == response) {
                            view.showMessage("登录失败，请重试");
                        } else if (1007 == response.code) {
                            view.clearSession();
                            view.showMessage(response.message);
                        } else if (0 != response.code) {
                            view.showMessage(response.message);
                        } else {
                            view.onLoginSuccess(response);
                        }
                    }
                }));
    }

    /**
     * Checks the phone format and that the code is not empty; inviteCode is passed on unchecked.
     */
    public void registerByPhone(String phoneNumber, String code, String inviteCode) {
        if (!PhoneUtils.isValid(phoneNumber)) {
            view.showMessage("请输入正确的手机号");

            return;
        }

        if (TextUtils.isEmpty(code)) {
            view.showMessage("请输入正确的短信验证码");

            return;
        }

        subscriptions.add(api.registerByPhone(phoneNumber, code, inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showMessage("登录失败，请重试");
                    }

                    @Override
                    public void onNext(LoginResult response) {
                        // Reply handling matches loginByKf, including the 1007 branch that clears
                        // the session.
                        view.dismissLoading();
                        if (null == response) {
                            view.showMessage("登录失败，请重试");
                        } else if (1007 == response.code) {
                            view.clearSession();
                            view.showMessage(response.message);
                        } else if (0 != response.code) {
                            view.showMessage(response.message);
                        } else {
                            view.onLoginSuccess(response);
                        }
                    }
                }));
    }
}
