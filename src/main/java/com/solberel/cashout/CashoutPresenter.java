package com.solberel.cashout;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;
import com.solberel.cashout.user.WithdrawApi;

import e.n;

/**
 * Loads user info for the cash-out screen and passes the results to CashoutView.
 */
public class CashoutPresenter extends ActionCallback {
    private e.a0.b_2 subscriptions = new e.a0.b_2();
    private CashoutView view;
    private WithdrawApi userModel;

    public CashoutPresenter(CashoutView view) {
        this.view = view;
        userModel = new WithdrawApi();
    }

    /**
     * Cancels pending requests and nulls the set, so loadUserInfo must not be called afterwards.
     */
    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    public void loadUserInfo() {
        subscriptions.a(userModel.getUserInfo()
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {

                    }
                })
                .w5(new n<UserInfo>() {

                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(UserInfo user) {
                        // A null reply and a non-zero code get the same failure message.
                        if (user == null || user.code != 0) {
                            view.showMessage("获取用户信息失败");
                            return;
                        }
                        view.showUserInfo(user);
                    }

                }));
    }
}
