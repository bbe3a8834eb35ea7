package com.solberel.missionmanage;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskInfo;

/**
 * Presenter for the recommend flow. Its view type is MissionPresenter, and it uses a single shared
 * subscription.
 */
public class RecommendPresenter extends ActionCallback {
    private MissionPresenter view;
    private RecommendApi api;
    private e.a0.b_2 subscription = new e.a0.b_2();

    public RecommendPresenter(MissionPresenter view) {
        this.view = view;
        this.api = new RecommendApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        if (subscription != null && !subscription.e()) {
            subscription.f();
            subscription = null;
        }
    }

    /**
     * Shows nothing for a null result, a non-zero code or a data value of 0 or below. Only a
     * stream error shows an error.
     */
    public void loadRecommendCheck(String taskId) {
        subscription.a(api.fetchRecommendCheck(taskId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .w5(new e.n<TaskDataResult>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void Z(TaskDataResult result) {
                        // A data value of 0 or below means there is nothing left to recommend, so
                        // the check stays silent.
                        if (result == null || result.code != 0 || result.data <= 0) {
                            // 返回null 或code 非零不显示
                            return;
                        }
                        view.showRecommendCheck(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * Reads the user's fund from the plain fund endpoint, with no loading indicator.
     */
    public void loadUserFund() {
        subscription.a(api.fetchFund()
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .w5(new e.n<TaskInfo>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void Z(TaskInfo taskInfo) {
                        if (taskInfo == null) {
                            view.showError("获取用户资金账户失败~请重试");
                            return;
                        }
                        if (taskInfo.code != 0) {
                            view.showError(taskInfo.message);
                            return;
                        }
                        view.showUserFund(taskInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * Loading is shown before the request and dismissed on every outcome.
     */
    public void createRecommend(String taskId, int totalNum, int paymentNum) {
        subscription.a(api.createRecommend(taskId, totalNum, paymentNum)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new e.n<TaskDoneResult>() {

                    @Override
                    public void Z(TaskDoneResult result) {
                        // Dismissed first so that the null and error-code returns clear it too.
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("推荐失败，服务器无响应");
                            return;
                        }
                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }
                        view.showRecommendDone(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void b() {

                    }
                }));
    }
}
