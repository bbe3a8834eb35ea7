package com.solberel.cashout.identity;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

import e.n;

/**
 * Runs identity calls through one subscription holder so onAction can cancel them all together.
 */
public class IdentityPresenter extends ActionCallback {
    private IdentityView view;
    private IdentityApi api;
    private e.a0.b_2 subscription = new e.a0.b_2();

    public IdentityPresenter(IdentityView v) {
        view = v;

        api = new IdentityApi();
    }

    @Override
    public void onAction() {
        if (null != subscription) {
            if (!subscription.e()) {
                subscription.f();
                subscription = null;
            }
        }
    }

    public void submitIdentity(String idNum, String name) {
        // Work runs on the scheduler from B5 and results come back on the one from N3; T1 shows
        // the loading dialog first.
        subscription.a(api.verifyIdentity(idNum, name).B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        IdentityPresenter.this.view.showLoading("请稍候...");
                    }
                })
                .w5(new n<IdentityResponse>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are passed on as a null result, so the view shows one
                        // generic failure message.
                        IdentityPresenter.this.view.dismissLoading();
                        IdentityPresenter.this.view.onVerifyResult(null);
                    }

                    @Override
                    public void Z(IdentityResponse userInfo) {
                        IdentityPresenter.this.view.dismissLoading();
                        IdentityPresenter.this.view.onVerifyResult(userInfo);
                    }
                }));
    }

    public void loadUserInfo() {
        subscription.a(api.fetchUserInfo().B5(e.x.c_2.e())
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
                    public void onError(Throwable e) {
                        IdentityPresenter.this.view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(UserInfo userInfo) {
                        // A null or non-zero code reply never reaches showUserInfo, so userInfo is
                        // never null there.
                        if (null == userInfo || 0 != userInfo.code) {
                            IdentityPresenter.this.view.showMessage("获取用户信息失败");
                            return;
                        }

                        IdentityPresenter.this.view.showUserInfo(userInfo);
                    }
                }));
    }

}
