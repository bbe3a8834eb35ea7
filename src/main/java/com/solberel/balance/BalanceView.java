/*
 * Callbacks BalancePresenter uses to report results, plus the loading methods inherited from
 * LoadingView.
 */
package com.solberel.balance;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface BalanceView extends LoadingView {
    void showToast (String msg);
    void onIncomeLoaded (IncomeResult result);
    void onUserInfoLoaded (UserInfo userInfo);
    void onWithdrawSuccess (WithdrawResult result);
}
