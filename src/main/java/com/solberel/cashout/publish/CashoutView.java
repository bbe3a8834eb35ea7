/*
 * Callbacks through which withdrawal, review-application, WeChat-withdrawal, user-info and member
 * results reach the cash-out screen, alongside the loading behaviour inherited from LoadingView.
 */
package com.solberel.cashout.publish;

import com.solberel.cashout.CashoutResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;

public interface CashoutView extends LoadingView {
    void onWithdrawResult(CashoutResponse response);

    void onApplyResult(CashoutResponse response);

    void showToast(String msg);

    void showUserInfo(UserInfo userInfo);
    void onMembers(TaskDetail taskDetail);
    void onWechatWithdrawResult(CashoutResponse response);
}
