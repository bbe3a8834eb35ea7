/*
 * Callbacks that LoginPresenter drives. clearSession is called only for code 1007 replies, before
 * the server message is shown.
 */
package com.solberel.login;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface LoginView extends LoadingView {
    void clearSession();

    void showMessage(String message);

    void onLoginSuccess(LoginResult response);

    void onSmsSent(SmsResponse response);

    void onUserInfoLoaded(UserInfo userInfo);

}
