/*
 * Callbacks IdentityPresenter makes into the identity screen: messages, fetched user info and the
 * verification result.
 */
package com.solberel.cashout.identity;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface IdentityView extends LoadingView {
    void showMessage(String msg);
    void showUserInfo(UserInfo userInfo);
    void onVerifyResult(IdentityResponse response);
}
