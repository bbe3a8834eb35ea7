/*
 * Callbacks the cashout presenter drives: messages, loaded user info, success, plus inherited
 * loading.
 */
package com.solberel.cashout;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface CashoutView extends LoadingView {
    void showMessage(String msg);
    void showUserInfo(UserInfo userInfo);
    void showSuccess();
}
