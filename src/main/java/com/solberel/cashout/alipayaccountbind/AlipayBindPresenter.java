package com.solberel.cashout.alipayaccountbind;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

import e.n;

public class AlipayBindPresenter extends ActionCallback {

    private AlipayBindView view;
    private AlipayBindRequest api;
    /**
     * Holds all in-flight requests so onAction can cancel them together.
     */
    private e.a0.b_2 subscriptions = new e.a0.b_2();

    public AlipayBindPresenter(AlipayBindView view) {
        this.view = view;
        this.api = new AlipayBindRequest();
    }

    @Override
    public void onAction() {
        // After this, subscriptions is null, so calling bindAccount or loadUserInfo later would
        // throw.
        if(subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    public void bindAccount(String account, String name) {
        // Runs the request on a background scheduler and delivers results on the main thread, and
        // shows the loading view on subscribe.
        subscriptions.a(api.bindAlipay(account, name)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<BindResult>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.onBindResult(null);
                    }

                    @Override
                    public void Z(BindResult result) {
                        view.dismissLoading();
                        view.onBindResult(result);
                    }
                }));
    }

    public void loadUserInfo() {
        subscriptions.a(api.fetchUserInfo()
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
                    public void onError(Throwable e) {
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(UserInfo info) {
                        // A reply with a non-zero code leaves the screen in the state
                        // updateBindState set.
                        if(info != null && info.code == 0) {
                            view.showUserInfo(info);
                        }else {
                            view.showToast("获取用户信息失败");
                        }
                    }
                }));
    }
}
