package com.solberel.clockin;

import com.solberel.common.ActionCallback;
import com.solberel.rank.RankApi;
import com.solberel.rank.RankResult;
import com.solberel.rank.RankView;

import e.g;
import e.n;
import e.a0.b_2;
import e.p.d.a_2;
import e.x.c_2;

/**
 * Despite its name, this presenter loads rankings through RankApi and reports them to a RankView.
 */
public class ClockinPresenter extends ActionCallback {
    private RankApi model;
    private RankView view;
    private b_2 subscription;

    public ClockinPresenter(RankView view) {
        this.subscription = new b_2();
        this.view = view;
        this.model = new RankApi();
    }

    @Override
    public void onAction() {
        // Unsubscribes everything and nulls the subscription, so calling loadTaskOrder afterward
        // throws NullPointerException.
        view.dismissLoading();
        if(subscription != null && !subscription.e()) {
            subscription.f();
            subscription = null;
        }
    }

    public void loadTaskOrder(Integer taskOrderId) {
        g<RankResult> taskOrderOb = model.fetchTaskOrder(taskOrderId);

        subscription.a(taskOrderOb
                .B5(c_2.e())
                .N3(a_2.a())
                .T1(new e.s.a_2() {
                    // Old rank data is cleared before the request starts, so the view never shows
                    // stale results while loading.
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");

                    }
                })
                .w5(new n<RankResult>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(RankResult rankResult) {
                        view.dismissLoading();
                        view.onRankLoaded(rankResult);
                    }
                }));
    }
}
