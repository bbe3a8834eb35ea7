/*
 * Callbacks the presenter uses to drive the bind screen, plus loading control inherited from
 * LoadingView.
 */
package com.solberel.cashout.alipayaccountbind;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface AlipayBindView extends LoadingView {
    void showToast(String msg);
    void showUserInfo(UserInfo info);
    void onRebindSuccess(String account);
    void onBindResult(BindResult result);
}
