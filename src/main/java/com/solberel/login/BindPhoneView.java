/*
 * Screen callbacks used by BindPhonePresenter. Showing and dismissing loading come from
 * LoadingView, and the rest report messages and each request's result.
 */
package com.solberel.login;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface BindPhoneView extends LoadingView {
    void showMessage(String message);

    void onBindSuccess(BindPhoneResponse response);

    void onSmsSent(SmsResponse response);

    void onUserInfoLoaded(UserInfo userInfo);
}
