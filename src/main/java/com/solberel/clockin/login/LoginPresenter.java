/*
 * Sits between LoginView and LoginApi. Each request method first validates its input and shows a
 * toast on failure. It then subscribes to the API call on the io scheduler and gets results on the
 * Android main thread. Loading is shown when the subscription starts and dismissed in both onNext
 * and onError. A login result with code 0 goes to onLoginSuccess, while any other code only shows
 * the server message. All subscriptions go into one CompositeSubscription, and onAction
 * unsubscribes and drops it, so no request method may be called after onAction.
 */
package com.solberel.clockin.login;

import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;
import com.solberel.util2.PhoneUtils;

import rx.Subscriber;

import java.util.regex.Pattern;

public class LoginPresenter extends ActionCallback {

  private LoginApi api;
  private LoginView view;
  /**
   * Collects the live requests so that onAction can cancel them all at once.
   */
  private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

  public LoginPresenter(LoginView view) {
    this.view = view;
    api = new LoginApi();
  }

  @Override
  public void onAction() {
    // The null check makes a second onAction do nothing.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  /**
   * 获取用户信息
   */
  public void requestUserInfo() {
    subscription.add(api.fetchUserInfo().subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
          @Override
          public void call() {
            view.showLoading("请稍候...");
          }
        }).subscribe(new Subscriber<UserInfo>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // onCompleted is empty, so the loading dialog must be dismissed in both onError and
            // onNext.
            view.dismissLoading();
            view.showToast("系统繁忙，请稍后再试");
          }

          @Override
          public void onNext(UserInfo userInfo) {
            view.dismissLoading();
            // The info is passed on even when null; LoginActivity turns a null into a failure
            // toast.
            view.onUserInfoLoaded(userInfo);
          }
        }));
  }


  public void loginWithKf(String kfNum) {
    // Example: "kfdl123" passes, while "kfdl", "KFDL1" and "kfdl12a" are rejected here before any
    // request.
    if (!Pattern.matches("^kfdl\\d+$", kfNum)) {
      view.showToast("请输入正确的客服号");
      return;
    }

    subscription.add(api.loginWithKf(kfNum).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
          @Override
          public void call() {
            view.showLoading("请稍候...");
          }
        }).subscribe(new Subscriber<LoginResult>() {
          @Override
          public void onError(Throwable e) {
            view.dismissLoading();
            view.showToast("登录失败，请重试");
          }

          @Override
          public void onNext(LoginResult loginResult) {
            view.dismissLoading();
            if (loginResult == null) {
              view.showToast("登录失败，请重试");
              return;
            }
            // Code 1007 and the default branch have the same effect, a toast and no success
            // callback. Only 0 moves the flow on to onLoginSuccess.
            switch (loginResult.code) {
              case 1007:
                view.showToast(loginResult.message);
                return;
              case 0:
                view.onLoginSuccess(loginResult);
                break;
              default:
                view.showToast(loginResult.message);
            }
          }

          @Override
          public void onCompleted() {

          }
        }));
  }

  public void registerWithPhone(String phoneNum, String password, String nickName) {
    if (!PhoneUtils.isValidPhone(phoneNum)) {
      this.view.showToast("请输入正确的手机号");
      return;
    }
    // The password only has to be non-empty, although the toast calls it an SMS code. The nickname
    // is sent as given, even when empty.
    if (TextUtils.isEmpty(password)) {
      this.view.showToast("请输入正确的短信验证码");
      return;
    }
    subscription.add(api.registerWithPhone(phoneNum, password, nickName)
        .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .doOnSubscribe(new rx.functions.Action0() {
          @Override
          public void call() {
            view.showLoading("请稍候...");
          }
        }).subscribe(new Subscriber<LoginResult>() {
          @Override
          public void onError(Throwable e) {
            view.dismissLoading();
            view.showToast("登录失败，请重试");
          }

          @Override
          public void onNext(LoginResult loginResult) {
            view.dismissLoading();
            if (loginResult == null) {
              view.showToast("登录失败，请重试");
              return;
            }
            switch (loginResult.code) {
              case 1007:
                view.showToast(loginResult.message);
                return;
              case 0:
                view.onLoginSuccess(loginResult);
                break;
              default:
                view.showToast(loginResult.message);
            }
          }

          @Override
          public void onCompleted() {

          }
        }));
  }
}
