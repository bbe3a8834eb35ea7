/*
 * Validates phone-binding input and drives three network calls through LoginRepository, reporting
 * progress and outcome to a BindPhoneView. Each call runs on the io scheduler and delivers on the
 * Android main thread. Each one shows a loading indicator when subscribed and hides it in both
 * onError and onNext. All subscriptions go into one CompositeSubscription, which onAction
 * unsubscribes and drops, cancelling whatever is still in flight.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;
import com.solberel.util2.PhoneUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter extends ActionCallback {

    private BindPhoneView view;

    private LoginRepository repository;

    /**
     * Collects each request's subscription so that onAction can cancel them together; onAction
     * unsubscribes it and then sets it to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
        this.repository = new LoginRepository();
    }

    @Override
    public void onAction() {
        // The indicator is hidden first because cancelled requests reach neither onError nor
        // onNext, and nothing else would hide it.
        view.dismissLoading();
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();

            subscriptions = null;
        }
    }

    /**
     * The phone format is checked before the code's emptiness, so a bad number together with an
     * empty code shows only the phone prompt. Neither failed check reaches the network.
     */
    public void bindPhone(String phoneNumber, String code) {
        if (!PhoneUtils.isValid(phoneNumber)) {
            view.showMessage("请输入正确的手机号");

            return;
        }

        if (TextUtils.isEmpty(code)) {
            view.showMessage("请输入正确的短信验证码");

            return;
        }

        // The repository builds the request, and the loading indicator appears when the chain is
        // subscribed, before the request runs on the io scheduler.
        subscriptions.add(repository.bindPhone(phoneNumber, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<BindPhoneResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any transport or parse failure ends with a generic retry message.
                        view.dismissLoading();
                        view.showMessage("绑定失败，请重试");
                    }

                    @Override
                    public void onNext(BindPhoneResponse response) {
                        // The response is passed on without a code check, unlike sendSmsCode, so a
                        // reply with a nonzero code still reaches onBindSuccess.
                        view.dismissLoading();
                        view.onBindSuccess(response);
                    }
                }));
    }

    /**
     * Loads the current user's info with no input to check, using the same loading and error
     * handling as the other requests.
     */
    public void fetchUserInfo() {
        subscriptions.add(repository.fetchUserInfo()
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
     * An empty number and then an invalidly formatted one are rejected with separate prompts
     * before any code is requested.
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


        subscriptions.add(repository.sendSmsCode(phoneNumber)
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
                        // There are three outcomes: a null response shows a fixed retry text, a
                        // nonzero code shows the server's msg, and only code 0 reaches onSmsSent.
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
}
