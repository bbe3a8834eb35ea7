/*
 * Callbacks LoginPresenter drives on the screen: loading from LoadingView, onLoginSuccess only for
 * code 0 results, onUserInfoLoaded with fetched info, and showToast for errors.
 */
package com.solberel.clockin.login;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface LoginView extends LoadingView{
    public void onLoginSuccess(LoginResult result);

    void onUserInfoLoaded(UserInfo userInfo);

    public void showToast(String toast);
}
