package com.solberel.supermaster;

import android.content.Context;

import com.solberel.advancedmission.MissionListResponse;
import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

/**
 * Links SuperMasterApi calls to SuperMasterView callbacks. Each load or submit adds its request to
 * one shared subscriptions container, so all of them can be ended together in onAction.
 */
public class SuperMasterPresenter extends ActionCallback {

    /**
     * Becomes null after onAction. Any load or submit method called after that would throw a
     * NullPointerException, so none may run once onAction has run.
     */
    private e.a0.b_2 subscriptions = new e.a0.b_2();
    private Context context = null;
    private SuperMasterView view;
    private SuperMasterApi api;

    public SuperMasterPresenter(SuperMasterView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new SuperMasterApi();
    }

    /**
     * Runs only while the container exists and reports false from e(). After this runs, the field
     * is left null for good.
     */
    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    /**
     * Shows a loading message before the request. Both the success path and the error path dismiss
     * it, so the dialog does not stay on screen.
     */
    public void submitSuperInvite() {
        subscriptions.a(
                api.postSuperInvite()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())
                        .T1(new e.s.a_2() {
                            @Override
                            public void call() {
                                // The text means "please wait". The same string is used by every
                                // call that shows loading.
                                view.showLoading("请稍候...");
                            }
                        })
                        .w5(new e.n<ApplyResponse>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(ApplyResponse applyResponse) {
                                // Dismiss before handing the result to the view, so the view may
                                // open its own dialog without overlap.
                                view.dismissLoading();
                                view.onApplyResult(applyResponse);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.dismissLoading();
                                // Every failure gets the same generic toast, so the cause is never
                                // shown to the user. The text means "the server is having a
                                // problem, please try again later".
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Runs without a loading indicator. A failure only shows the toast.
     */
    public void loadSlaveInfo() {

        subscriptions.a(
                api.getSlaveOneByTime()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())
                        .w5(new e.n<SlaveCountResponse>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(SlaveCountResponse slaveCountResponse) {
                                view.onSocialKingStatus(slaveCountResponse);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Loads the downer list with no loading indicator. Success goes straight to onDownerList.
     */
    public void loadSuperMaster() {
        subscriptions.a(
                api.getSuperMaster()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())
                        .w5(new e.n<DownerListResponse>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(DownerListResponse downerListResponse) {
                                view.onDownerList(downerListResponse);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Loads the extra mission list in the advancedmission response format. Success goes to
     * onAdvancedMissionLoaded.
     */
    public void loadTaskMore() {
        subscriptions.a(
                api.getTaskMore()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())
                        .w5(new e.n<MissionListResponse>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(MissionListResponse missionRes) {
                                view.onAdvancedMissionLoaded(missionRes);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * A null result from MasterSlaveNumParser on an empty body may still arrive at onSlaveCount,
     * so the view must accept null.
     */
    public void loadMasterSlaveNum() {
        subscriptions.a(
                api.getMasterSlaveNum()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())
                        .w5(new e.n<SlaveCountResult>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(SlaveCountResult slaveCountResult) {
                                view.onSlaveCount(slaveCountResult);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Shows loading for the reward claim. Both outcomes dismiss it before reporting.
     */
    public void receiveSuperInvite() {
        subscriptions.a(
                api.receiveSuperInvite()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())
                        .T1(new e.s.a_2() {
                            @Override
                            public void call() {
                                view.showLoading("请稍候...");
                            }
                        })
                        .w5(new e.n<RewardClaimResponse>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(RewardClaimResponse claimResponse) {
                                view.dismissLoading();
                                view.onRewardClaimed(claimResponse);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.dismissLoading();
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Shows loading while user info loads. Success and error both dismiss it.
     */
    public void loadUserInfo() {
        subscriptions.a(
                api.getUserInfo()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())
                        .T1(new e.s.a_2() {
                            @Override
                            public void call() {
                                view.showLoading("请稍候...");
                            }
                        })
                        .w5(new e.n<UserInfo>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(UserInfo response) {
                                view.dismissLoading();
                                view.onUserInfo(response);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.dismissLoading();
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Adds no loading step, yet both callbacks call dismissLoading. The view must tolerate a
     * dismiss when nothing is shown.
     */
    public void loadSuperInvite() {

        subscriptions.a(
                api.getSuperInvite()
                        .B5(e.x.c_2.e())
                        .N3(e.p.d.a_2.a())

                        .w5(new e.n<InviteStatus>() {
                            @Override
                            public void b() {

                            }

                            @Override
                            public void Z(InviteStatus response) {
                                view.dismissLoading();
                                view.onRewardStatus(response);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.dismissLoading();
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }
}
