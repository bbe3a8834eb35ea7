/*
 * Connects the member upgrade screen to MemberApi2 and a shared member-list cache. Each request
 * runs on the io scheduler, and its result reaches MemberUpgradeView on the main thread. Every
 * load method adds its subscription to one CompositeSubscription, so onAction can cancel them
 * together when the owner is finished. The member list is read cache-first and written back after
 * each delivery, and findMember searches that same cache synchronously. Results with a nonzero
 * code become messages, while successes go to the view's specific callbacks.
 */
package com.solberel.member;

import android.content.Context;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MemberPresenter2 extends ActionCallback {

    private MemberUpgradeView view = null;
    private MemberApi2 api = null;

    private Context context = null;

    /**
     * Holds every in-flight request; onAction sets it to null, so the load methods are meant to be
     * called before onAction runs.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public MemberPresenter2(MemberUpgradeView view, Context context) {

        this.view = view;
        this.context = context;
        api = new MemberApi2();
    }

    @Override
    public void onAction() {

        if (subscriptions != null) {
            if (!subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
                subscriptions = null;
            }
        }
    }

    public void loadFund() {

        subscriptions.add(api.fetchFund().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskInfo>() {
            @Override
            public void onNext(TaskInfo result) {

                // Maps three outcomes: a null result shows a fixed retry message, a nonzero code
                // shows the server's own message, and success goes to the balance callback.
                if (result == null) {
                    // 系统错误
                    view.showMessage("获取用户资金账户失败~请重试");
                } else {
                    if (result.code != 0) {
                        view.showMessage(result.message);
                    } else {
                        view.onBalanceLoaded(result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

                // Transport or parse failures show a generic message and never reach
                // onBalanceLoaded.
                view.showMessage("服务器开小差，请稍后再试~");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Looks up a product in the cached list only, never over the network; returns null when the
     * cache is empty, holds an error code, or has no product whose name equals id.
     */
    public MemberListResult.MemberProduct findMember(String id) {

        MemberListResult memberListResult = MemberCache.getInstance(context).getMemberList();
        if (memberListResult != null && memberListResult.code == 0) {

            if (memberListResult.products != null && memberListResult.products.size() != 0) {

                List<MemberListResult.MemberProduct> products = memberListResult.products;
                for (int i = 0; i < products.size(); i++) {

                    MemberListResult.MemberProduct item = products.get(i);
                    // Compares the name field with id, where TextUtils.equals treats two nulls as
                    // equal; the first match wins.
                    if (TextUtils.equals(item.name, id)) {
                        return item;
                    }
                }
            }
        }
        return null;

    }

    public void loadMemberList() {

        // 优先使用缓存的会员列表，没有缓存时再请求网络
        subscriptions.add(Observable.create(new Observable.OnSubscribe<MemberListResult>() {
            @Override
            public void call(Subscriber<? super MemberListResult> observer) {
                // Runs on the io thread because subscribeOn applies upstream; a cached list with
                // no products counts as no cache and becomes null, so flatMap goes to the network.
                MemberListResult cachedList = MemberCache.getInstance(context).getMemberList();
                if (cachedList == null || cachedList.products.size() == 0) {
                    cachedList = null;
                }
                // Checking the subscriber avoids emitting after onAction has cancelled the chain.
                if (observer != null && !observer.isUnsubscribed()) {
                    observer.onNext(cachedList);
                    observer.onCompleted();
                }
            }
        }).flatMap(new Func1<MemberListResult, Observable<MemberListResult>>() {
            @Override
            public Observable<MemberListResult> call(MemberListResult memberListResult) {
                // Example: an empty cache emits null here, so fetchMemberList supplies the list; a
                // populated cache is re-emitted unchanged through Observable.just.
                if (memberListResult == null) {

                    return api.fetchMemberList();
                } else {
                    return Observable.just(memberListResult);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new Subscriber<MemberListResult>() {
            @Override
            public void onNext(MemberListResult result) {

                // Every delivered list is stored, including one that came from the cache, so later
                // findMember calls see the latest network result.
                MemberCache.getInstance(context).setMemberList(result);
                view.onMemberListLoaded(result);
            }

            @Override
            public void onError(Throwable e) {

                // On failure the view receives null and has to treat it as no list.
                view.onMemberListLoaded(null);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    public void loadMembers() {

        // A loading indicator appears on subscribe and is dismissed on both success and failure.
        subscriptions.add(api.fetchMembers().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskDetail>() {
            @Override
            public void onNext(TaskDetail result) {

                view.dismissLoading();
                view.onMemberInfoLoaded(result);
            }

            @Override
            public void onError(Throwable e) {

                view.dismissLoading();
                view.onMemberInfoLoaded(null);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Sends the upgrade for product id; the view gets onUpgradeSuccess with the response only for
     * code 0, the server message for other codes, and onUpgradeSuccess(null) when the request
     * fails.
     */
    public void upgrade(String id) {

        subscriptions.add(api.upgradeMember(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse result) {

                        view.dismissLoading();
                        if (result == null) {
                            // 系统错误
                            view.showMessage("服务器开小差，请稍后再试~");
                        } else {
                            if (result.code != 0) {
                                view.showMessage(result.message);
                            } else {
                                view.onUpgradeSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        view.dismissLoading();

                        view.onUpgradeSuccess(null);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
