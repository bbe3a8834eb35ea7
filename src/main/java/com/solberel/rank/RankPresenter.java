package com.solberel.rank;

import com.solberel.common.ActionCallback;

import e.a0.b_2;
import e.s.a_2;
import e.x.c_2;

/**
 * Loads the different leaderboards; every loader clears the old rank and shows loading before the
 * request, then hands the result or an error message to the view.
 */
public class RankPresenter extends ActionCallback {
    private RankView view;
    private RankApi model;

    /**
     * Every request started here is added to this group so onAction can cancel them together.
     */
    private b_2 subscriptions = new b_2();

    public RankPresenter(RankView view) {
        this.view = view;
        model = new RankApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        // Cancels pending requests and drops the group; after this, any load call would fail on
        // the null field, so onAction must come last.
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    public void loadIncomeRank(Integer periodType) {
        // The request runs on a background scheduler and its result is delivered on the Android
        // main thread, where the view is touched.
        subscriptions.a(model.fetchTaskOrder(periodType)
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        // Runs on subscribe, before the request, so the stale list and self row
                        // are never shown beside the new loading state.
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<RankResult>() {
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

    public void loadTaskRank(Integer periodType) {
        subscriptions.a(model.fetchNewTaskOrder(periodType)
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<RankResult>() {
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

    public void loadInviteRank() {
        // Takes no period argument, unlike the other loaders.
        subscriptions.a(model.fetchDailyAwardHistory()
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<RankResult>() {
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

    public void loadRankByType(int type) {
        // The int type is passed through to the API unchanged.
        subscriptions.a(model.fetchDailyJobAward(type)
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<RankResult>() {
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

    public void loadWithdrawRank(Integer periodType) {
        subscriptions.a(model.fetchGameRank(periodType)
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<RankResult>() {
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

    public void loadRewardRank(Integer periodType) {
        subscriptions.a(model.fetchTaskRank(periodType)
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<RankResult>() {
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


    public void loadSpendRank(Integer periodType) {
        subscriptions.a(model.fetchSlaveRank(periodType)
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        view.hideSelfContainer();
                        view.clearRank();
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<RankResult>() {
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
