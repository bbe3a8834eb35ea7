package com.solberel.balance;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

import e.n;

/**
 * Runs fund requests for BalanceView and posts results back to it; all requests share one
 * subscription container.
 */
public class BalancePresenter extends ActionCallback {

    private BalanceView view = null;
    private BalanceApi api = null;

    private e.a0.b_2 subscription = new e.a0.b_2 ();

    public BalancePresenter (BalanceView view) {
        this.view = view;
        api = new BalanceApi ();
    }

    @Override
    public void onAction () {
        // After this the field is null, so any later withdraw or load call throws a
        // NullPointerException; only call it on teardown.
        if (subscription != null && !subscription.e ()) {
            subscription.f ();
            subscription = null;
        }
    }

    public void withdraw () {
        subscription.a (api.withdraw ()
                .B5 (e.x.c_2.e ())
                .N3 (e.p.d.a_2.a ())
                .T1 (new e.s.a_2 () {
                    @Override
                    public void call () {
                        // The loading state starts on subscribe; every outcome path below
                        // dismisses it.
                        view.showLoading ("请稍候...");
                    }
                })
                .w5 (new n<WithdrawResult> () {
                    @Override
                    public void b () {
                    }

                    @Override
                    public void onError (Throwable e) {
                        view.dismissLoading ();
                        view.showToast ("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z (WithdrawResult result) {
                        view.dismissLoading ();
                        // A null result comes from an empty response body.
                        if (result == null) {
                            view.showToast ("保证金提取失败，请稍后再试");
                        } else if (result.code != 0){
                            // A nonzero code shows the server's own message.
                            view.showToast (result.message);
                        } else {
                            view.onWithdrawSuccess (result);
                        }
                    }
                }));
    }

    public void loadFundInfo () {
        subscription.a (api.fetchFundInfo ()
                .B5 (e.x.c_2.e ())
                .N3 (e.p.d.a_2.a ())
                .T1 (new e.s.a_2 () {
                    @Override
                    public void call () {
                        view.showLoading ("请稍候...");
                    }
                })
                .w5 (new n<IncomeResult> () {
                    @Override
                    public void b () {

                    }

                    @Override
                    public void onError (Throwable e) {
                        view.dismissLoading ();
                        view.showToast ("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z (IncomeResult result) {
                        view.dismissLoading ();
                        if (result == null || result.code != 0) {
                            view.showToast ("获取保证金余额失败，请重试");
                        } else {
                            view.onIncomeLoaded (result);
                        }
                    }
                }));
    }

    /**
     * Unlike the other requests this shows no loading state; both failure branches only toast.
     */
    public void loadUserInfo () {
        subscription.a (api.fetchUserInfo ()
                .B5 (e.x.c_2.e ())
                .N3 (e.p.d.a_2.a ())
                .w5 (new n<UserInfo> () {
                    @Override
                    public void b () {

                    }

                    @Override
                    public void onError (Throwable e) {
                        view.showToast ("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z (UserInfo userInfo) {
                        // Checked here and again in the view, so the view's failure toast does not
                        // fire on this path.
                        if (userInfo == null || userInfo.code != 0) {
                            view.showToast ("获取用户信息失败");
                        } else {
                            view.onUserInfoLoaded (userInfo);
                        }
                    }
                }));
    }
}
