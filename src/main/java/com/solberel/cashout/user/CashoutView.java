/*
 * Declares the callbacks a withdrawal screen implements to show cashout, WeChat cashout, review
 * application, user info and settings results, plus toasts and loading.
 */
package com.solberel.cashout.user;

import com.solberel.cashout.CashoutResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;

public interface CashoutView extends LoadingView {
    void showToast(String message);

    void onCashoutResult(CashoutResponse response);
    void onWxCashoutResult(CashoutResponse response);

    void onApplyResult(CashoutResponse response);
    void showUserInfo(UserInfo info);
    void onSettingsLoaded(TaskDetail detail);
}
