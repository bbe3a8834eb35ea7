/*
 * Screen callbacks for registration: loading from LoadingView, plus a message, session clearing,
 * registration or login success, SMS results and user-info results.
 */
package com.solberel.login;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface RegisterView extends LoadingView {
    void clearSession();

    void showMessage(String message);

    void onRegisterSuccess(WechatLoginResult response);

    void onLoginSuccessUser(WechatLoginResult response);

    void onSmsSent(BindResponse response);

    void onUserInfoLoaded(UserInfo userInfo);

}
