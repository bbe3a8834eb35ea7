/*
 * Keeps one process-wide copy of the member list so screens can reuse it instead of fetching it
 * again. The list is filled in two ways: loadMemberList stores whatever its own request returns
 * and clears the list on error, while setMemberList accepts only a usable list. MemberPresenter
 * reads it through getMemberList before deciding whether to go to the network.
 */
package com.solberel.member;

import android.content.Context;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.clockin.RequestHeaderProvider;
import com.solberel.common.AppConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 给会员服务进行缓存的类，用于缓存数据
 */

public class MemberCache {
    /**
     * Holds the application context so the long-lived singleton keeps no Activity alive.
     */
    private Context context = null;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private MemberListResult memberList = null;

    private MemberCache(Context context) {
        this.context = context.getApplicationContext();
    }

    private static MemberCache instance = null;

    /**
     * Creates the instance on the first call; any context passed on later calls is ignored.
     */
    public static MemberCache getInstance(Context context) {
        if (instance == null) {
            instance = new MemberCache(context);
        }
        return instance;
    }

    public MemberListResult getMemberList() {
        return memberList;
    }

    /**
     * The request works on io and delivers on the main thread, so memberList is written from the
     * main thread. The subscription is kept so that unsubscribe can cancel it.
     */
    public void loadMemberList() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members/list")
                .method(ApiRequest.HttpMethod.POST)
                .headers(RequestHeaderProvider.getInstance(context.getApplicationContext()))
                .parser(new MemberListParser())
                .build();
        Observable<MemberListResult> observable = NetworkManager.getInstance().request(request);
        this.subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e1) {
                        // A failed reload drops any list cached earlier.
                        memberList = null;
                    }

                    @Override
                    public void onNext(MemberListResult result) {
                        memberList = result;
                    }
                }));
    }

    /**
     * Cancels every pending load and discards the composite. A second call finds it null and does
     * nothing.
     */
    public void unsubscribe() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    // 只缓存有效且非空的会员列表
    public void setMemberList(MemberListResult result) {
        // An invalid result leaves the earlier cached list in place instead of clearing it.
        if (result == null || result.code != 0 || result.products == null || result.products.size() == 0) {

        } else {
            this.memberList = result;
        }
    }
}
