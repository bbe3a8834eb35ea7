/*
 * Loads the invite tab's data off the main thread and reports it to an InviteView. Each public
 * method builds an Observable, either from InviteApi or from a NetworkManager request, and passes
 * it to load. load subscribes on the io scheduler, delivers on the main thread and keeps every
 * subscription in one CompositeSubscription. loadDownloadLinks always continues into
 * loadRecommend, after success or failure. onAction unsubscribes everything and drops the
 * composite, so loads must not be started after it.
 */
package com.solberel.invite;

import android.content.Context;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.ActionCallback;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.UserStore;
import com.solberel.home.HomeConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the spread tab's data: friend counts, reward packets, the inviter, the notice lines and
 * the share links; results go to the InviteView on the main thread.
 */
public class FriendPresenter extends ActionCallback {
    private InviteView view;
    private Context context;
    private InviteApi api = new InviteApi();
    /**
     * Becomes null in onAction, and load dereferences it, so every load must happen before
     * onAction.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    public FriendPresenter(InviteView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onAction() {
        // The guard makes a second onAction call a no-op.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private <T> void load(Observable<T> observable, Subscriber<T> subscriber) {
        // Network work runs on the io scheduler, and callbacks run on the main thread where the
        // view may be touched.
        subscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * Refreshes the stored profile (invite code, nickname, avatar) from the server.
     */
    public void loadUserInfo() {
        // The reply is turned into a UserInfo by UserInfoParser.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();
        Observable<UserInfo> observable = NetworkManager.getInstance().request(request);
        load(observable, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {
            }

            // Failures are ignored, so the stored profile simply stays as it was.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(UserInfo info) {
                // Only a reply with code 0 overwrites the stored profile; null and error replies
                // leave it untouched.
                if (info != null && info.code == 0) {
                    UserStore.getInstance(context).copyFrom(info);
                }
            }
        });
    }

    /**
     * The level-one friend counts and rewards; the pull-to-refresh ends with the answer.
     */
    public void loadFriendList() {
        load(api.fetchSlaveSummary(), new Subscriber<SlaveSummaryResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the view receives null and must treat it as a failed load, for
                // example to end the pull-to-refresh.
                view.onSlaveSummaryLoaded(null);
            }

            @Override
            public void onNext(SlaveSummaryResponse response) {
                // The response is passed on without checking its code; the view decides what a
                // nonzero code means.
                view.onSlaveSummaryLoaded(response);
            }
        });
    }

    /**
     * The share and download links from the common config, kept in UserStore for the share
     * buttons; then the notice lines.
     */
    public void loadDownloadLinks() {
        load(api.fetchHomeConfig(), new Subscriber<HomeConfig>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed config load still goes on to the notice lines, so the refresh chain
                // always reaches a view callback.
                loadRecommend();
            }

            @Override
            public void onNext(HomeConfig config) {
                // The links are stored only for a code 0 reply; the stored links stay as they were
                // otherwise.
                if (config != null && config.code == 0) {
                    UserStore.getInstance(context).setShareUrl(config.shareUrl)
                            .setShareTaskUrl(config.shareTaskUrl)
                            .setWxGhUrl(config.wxGhUrl)
                            .setQqParam(config.qqParam);
                }
                loadRecommend();
            }
        });
    }

    private void loadRecommend() {
        load(api.fetchRecommendList(), new Subscriber<RecommendListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onRefreshDone();
            }

            @Override
            public void onNext(RecommendListResponse response) {
                // A null reply and a nonzero code both only end the refresh, so the view never
                // receives an unusable list.
                if (response == null || response.code != 0) {
                    view.onRefreshDone();
                    return;
                }
                view.onRecommendLoaded(response);
            }
        });
    }

    /**
     * The inviter bound to this user, which decides the invite-code buttons.
     */
    public void loadProfile() {
        load(api.fetchParentInfo(), new Subscriber<ParentInfo>() {
            @Override
            public void onCompleted() {
            }

            // A failed inviter load is not reported, and the view keeps its current buttons.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ParentInfo parentInfo) {
                view.onParentInfoLoaded(parentInfo);
            }
        });
    }

    /**
     * The count of unopened invite packets; showDialog asks for the dialog even at zero.
     */
    public void loadFirstFriendReward(final Boolean showDialog) {
        // showDialog is unboxed in the callbacks, so it must not be null.
        load(api.fetchAwardCount(), new Subscriber<AwardCountResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are shown only when the user asked for the dialog; a background check
                // fails silently.
                if (showDialog) {
                    view.showToast("服务器开小差，请稍后再试~");
                }
            }

            @Override
            public void onNext(AwardCountResponse response) {
                if (response == null || response.code != 0) {
                    if (showDialog) {
                        // The server's message is shown when a reply exists, and the fixed text
                        // otherwise.
                        view.showToast(response == null ? "服务器开小差，请稍后再试~" : response.message);
                    }
                    return;
                }
                view.onAwardCountLoaded(response, showDialog);
            }
        });
    }
}
