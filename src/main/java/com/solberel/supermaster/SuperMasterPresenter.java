/*
 * Runs the screen's server calls and passes each result to a SuperMasterView callback. Every
 * loader subscribes on the io scheduler, delivers on the Android main thread, and adds its
 * subscription to one CompositeSubscription, which onAction unsubscribes to drop all pending
 * deliveries. Errors never reach the view as data, because each one becomes the same generic
 * toast. The submit, receive and user-info calls also bracket their request with the loading
 * indicator.
 */
package com.solberel.supermaster;

import android.content.Context;

import com.solberel.advancedmission.MissionListResponse;
import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

public class SuperMasterPresenter extends ActionCallback {

    /**
     * Collects every request's subscription so onAction can cancel them together. onAction sets
     * this field to null, so the loaders below depend on being called before onAction.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;
    private SuperMasterView view;
    private SuperMasterApi api;

    public SuperMasterPresenter(SuperMasterView view, Context context) {
        this.view = view;
        this.context = context;
        // Each presenter creates its own SuperMasterApi. The API keeps no fields, so this only
        // saves building a new one per call.
        this.api = new SuperMasterApi();
    }

    /**
     * Runs only while the container exists and reports false from isUnsubscribed(). After this
     * runs, the field is left null for good.
     */
    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            // Unsubscribing the composite unsubscribes every subscriber added to it, so no further
            // onNext or onError reaches the view after teardown.
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void submitSuperInvite() {
        // subscribeOn moves the network work to the io pool, and observeOn runs the view callbacks
        // on the main thread, where Android requires view updates.
        subscriptions.add(
                api.postSuperInvite()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                view.showLoading("请稍候...");
                            }
                        })
                        .subscribe(new rx.Subscriber<ApplyResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(ApplyResponse applyResponse) {
                                // Loading is dismissed in both onNext and onError, so the
                                // indicator closes whichever way the single response ends, and
                                // onCompleted has nothing left to do.
                                view.dismissLoading();
                                view.onApplyResult(applyResponse);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.dismissLoading();
                                // The throwable is dropped, so network and parse failures alike
                                // show this generic server-busy toast.
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Fetches the slave count for the status area without a loading indicator, and a failure only
     * shows the toast.
     */
    public void loadSlaveInfo() {

        subscriptions.add(
                api.getSlaveOneByTime()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<SlaveCountResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(SlaveCountResponse slaveCountResponse) {
                                view.onSocialKingStatus(slaveCountResponse);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Each loader reports its own error, so several failed parallel
                                // loads show several toasts.
                                view.showToast("服务器开小差，请稍后再试~");
                            }
                        })
        );
    }

    /**
     * Loads the downline list for onDownerList, also with no loading indicator.
     */
    public void loadSuperMaster() {
        subscriptions.add(
                api.getSuperMaster()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<DownerListResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(DownerListResponse downerListResponse) {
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
     * Loads advanced missions from the task endpoint and hands the MissionListResponse to
     * onAdvancedMissionLoaded.
     */
    public void loadTaskMore() {
        subscriptions.add(
                api.getTaskMore()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<MissionListResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(MissionListResponse missionRes) {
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
     * Loads the master and slave totals. A SlaveCountResult arrives here even when the response
     * had no data, with only code and message filled.
     */
    public void loadMasterSlaveNum() {
        subscriptions.add(
                api.getMasterSlaveNum()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<SlaveCountResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(SlaveCountResult slaveCountResult) {
                                // Non-success codes still arrive here through onNext, because the
                                // parser records the code instead of failing, so the view has to
                                // check it.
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
     * Claims the reward behind the same loading bracket as submitSuperInvite, showing the
     * indicator at subscription and dismissing it on either result.
     */
    public void receiveSuperInvite() {
        subscriptions.add(
                api.receiveSuperInvite()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                view.showLoading("请稍候...");
                            }
                        })
                        .subscribe(new rx.Subscriber<RewardClaimResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(RewardClaimResponse claimResponse) {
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
     * Loads the user profile, with the loading indicator shown until onNext or onError.
     */
    public void loadUserInfo() {
        subscriptions.add(
                api.getUserInfo()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                view.showLoading("请稍候...");
                            }
                        })
                        .subscribe(new rx.Subscriber<UserInfo>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(UserInfo response) {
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
     * Reads the invite flags for onRewardStatus. It opens no loading indicator itself but still
     * calls dismissLoading on both outcomes.
     */
    public void loadSuperInvite() {

        subscriptions.add(
                api.getSuperInvite()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                        .subscribe(new rx.Subscriber<InviteStatus>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(InviteStatus response) {
                                view.dismissLoading();
                                // Whenever the response had no data object, isAward and isMaster
                                // arrive here as false, whatever the status code.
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
