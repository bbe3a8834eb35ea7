package com.solberel.newer;

import e.n;

import com.solberel.common.ActionCallback;

public class NewerPresenter extends ActionCallback {
    private NewerView view;
    private NewerApi repository;
    private e.a0.b_2 subscriptions = new e.a0.b_2();

    public NewerPresenter(NewerView view) {
        this.view = view;
        repository = new NewerApi();
    }

    @Override
    public void onAction() {
        // Hides the loading indicator first so it cannot stay visible once pending requests are
        // cancelled.
        view.dismissLoading();
        // Unsubscribing cancels pending requests; the field is nulled afterwards, so any later
        // load call would throw a NullPointerException.
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    public void loadAwardList() {
        // Work runs on the scheduler from e.x.c_2, results are delivered on the one from
        // e.p.d.a_2; view callbacks depend on the latter.
        subscriptions.a(repository.getMissionList()
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                //在请求之前显示加载动画
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<NewerMissionListResult>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        // Any failure, including parse errors, shows the same generic message.
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(NewerMissionListResult result) {
                        view.dismissLoading();
                        // The result may carry a nonzero code or null missions; the view must
                        // check them.
                        view.onMissionsLoaded(result);
                    }
                }));
    }

    /**
     * Despite its name, this claims the award for the given id via receiveAward.
     */
    public void loadTaskDetail(String awardId) {
        subscriptions.a(repository.receiveAward(awardId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                //在请求之前显示加载动画
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<AwardResult>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(AwardResult result) {
                        view.dismissLoading();
                        view.onAwardResult(result);
                    }
                }));
    }
}
