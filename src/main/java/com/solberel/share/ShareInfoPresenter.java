package com.solberel.share;

import com.solberel.common.ActionCallback;

import e.a0.b_2;
import e.n;
import e.s.a_2;
import e.x.c_2;

public class ShareInfoPresenter extends ActionCallback {

    private ShareInfoService infoService;
    private ShareResultView view;
    private b_2 subscriptions = new b_2();

    public ShareInfoPresenter(ShareResultView view) {
        this.view = view;
        infoService = new ShareInfoService();
    }

    /**
     * Clears subscriptions and drops the reference, so loadShareInfo must not run after this.
     */
    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    /**
     * Both outcomes reach onShareResult, with null on error, so the dialog closes whether or not
     * the request succeeds.
     */
    public void loadShareInfo() {
        subscriptions.a(infoService.fetchShareInfo().B5(c_2.e())
                .N3(e.p.d.a_2.a()).T1(new a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new n<ShareInfo>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onShareResult(null);
                    }

                    @Override
                    public void Z(ShareInfo shareInfo) {
                        view.dismissLoading();
                        view.onShareResult(shareInfo);
                    }
                }));
    }
}
