package com.solberel.challenge;

import com.solberel.common.ActionCallback;

import e.n;

/**
 * Runs the challenge requests for a ChallengeView. Every request is added to one container, and
 * onAction clears the container.
 */
public class ChallengePresenter extends ActionCallback {

    private ChallengeApi api;
    private ChallengeView view;
    private e.a0.b_2 subscriptions = new e.a0.b_2();

    public ChallengePresenter(ChallengeView view) {
        this.view = view;
        api = new ChallengeApi();
    }

    @Override
    public void onAction() {
        // The dialog is closed before the requests are cancelled, because once they are cancelled
        // no callback will close it.
        view.dismissLoading();
        if (null != subscriptions && !subscriptions.e()) {
            subscriptions.f();
            // After this no request method may be called, since they all call subscriptions.a on
            // the now-null field.
            subscriptions = null;
        }
    }

    /**
     * 接受挑战任务
     */
    public void acceptChallenge(String dailyId) {
        subscriptions.a(api.acceptChallenge(dailyId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<AcceptResponse>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void Z(AcceptResponse result) {
                        view.dismissLoading();
                        view.showChallengeOrder(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // Errors only show a toast and never reach showChallengeOrder, so the view
                        // handles only replies that were parsed.
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * 获取挑战任务列表
     */
    public void loadChallenges() {
        subscriptions.a(api.findAllChallenges()
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<ChallengeListResponse>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void Z(ChallengeListResponse result) {
                        view.dismissLoading();
                        // The reply may be null when the body was empty. showChallengeResult
                        // treats null the same as a failure code.
                        view.showChallengeResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * 领取奖励
     */
    public void awardChallenge(String dailyId) {
        subscriptions.a(api.awardChallenge(dailyId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<AwardResponse>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void Z(AwardResponse result) {
                        view.dismissLoading();
                        view.showChallengeInfo(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }


}
