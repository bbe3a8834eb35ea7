package com.solberel.advancedmission;

import e.n;

import com.solberel.common.ActionCallback;

/**
 * Runs the mission requests off the main thread and delivers results to the view on the main
 * thread.
 */
public class MissionPresenter extends ActionCallback {
    private MissionView view = null;
    private MissionApi api = null;
    /**
     * Holds every request so they can all be unsubscribed together in onAction.
     */
    private e.a0.b_2 subscription = new e.a0.b_2();

    public MissionPresenter(MissionView view) {
        this.view = view;
        this.api = new MissionApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();

        // Afterward subscription is null, so a later loadMissions or receiveReward call would
        // throw.
        if (subscription != null && !subscription.e()) {
            subscription.f();
            subscription = null;
        }
    }

    public void loadMissions() {
        subscription.a(api.fetchMissions()
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<MissionListResponse>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view is told nothing about the list here, so the no-data view is not
                        // shown on network errors.
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(MissionListResponse res) {
                        view.dismissLoading();
                        view.onMissionLoaded(res);
                    }
                }));
    }

    /**
     * Price is passed back to the server exactly as it came in the list item.
     */
    public void receiveReward(String moreId, int price) {
        subscription.a(api.receiveReward(moreId, price)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<ReceiveResponse>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(ReceiveResponse res) {
                        view.dismissLoading();
                        view.onReceiveResult(res);
                    }
                }));
    }
}
