/*
 * Drives the member center screen. Each load method wraps a MemberApi call, or a MemberCache
 * lookup, in an RxJava chain that works on the io scheduler, shows loading when subscribed and
 * reports on the main thread to MemberView. Every subscription goes into one
 * CompositeSubscription, which onAction cancels when the owner tears down. The member list is
 * shared through MemberCache, so findProductByName only sees products once a list has been cached.
 */
package com.solberel.member;

import android.content.Context;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 会员中心相关能力
 */

public class MemberPresenter extends ActionCallback {
    private MemberApi api = null;
    private MemberView view = null;
    /**
     * Holds every running request; it becomes null after onAction.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Context context = null;

    public MemberPresenter(MemberView view, Context context) {
        this.view = view;
        this.context = context;
        api = new MemberApi();
    }

    @Override
    public void onAction() {
        // Cancels all in-flight requests so that no view callback arrives after teardown. The null
        // check makes a repeated call do nothing.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Returns the first cached product whose name equals the argument. It returns null when no
     * usable list is cached or when no product matches. TextUtils.equals also matches a null name
     * against a product whose name is null.
     */
    public MemberListResult.MemberProduct findProductByName(String name) {
        MemberListResult result = MemberCache.getInstance(context).getMemberList();

        if (result == null || result.code != 0 || result.products == null || result.products.size() == 0) {
            return null;
        }

        List<MemberListResult.MemberProduct> productList = result.products;
        for (int i = 0; i < productList.size(); i++) {
            MemberListResult.MemberProduct product = productList.get(i);
            if (TextUtils.equals(name, product.name)) {
                return product;
            }
        }

        return null;
    }

    public void loadMemberList() {
        // 先读缓存，缓存为空时再请求接口
        subscriptions.add(Observable.create(new Observable.OnSubscribe<MemberListResult>() {
            @Override
            public void call(Subscriber<? super MemberListResult> subscriber) {
                MemberListResult result = MemberCache.getInstance(context).getMemberList();
                if (result == null || result.products.size() == 0) {
                    result = null;
                }

                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        }).flatMap(new Func1<MemberListResult, Observable<MemberListResult>>() {
            @Override
            public Observable<MemberListResult> call(MemberListResult result) {
                // Null leads to a network fetch; a usable cached list is emitted again unchanged.
                if (result == null) {
                    return api.fetchMemberList();
                } else {
                    return Observable.just(result);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<MemberListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e1) {
                        // A failure still ends in a view callback, which receives null.
                        view.dismissLoading();
                        view.onMemberListLoaded(null);
                    }

                    @Override
                    public void onNext(MemberListResult result) {
                        view.dismissLoading();
                        // setMemberList stores only a usable list, so a failed response reaches
                        // the view without replacing the cache. Storing a list that came from the
                        // cache leaves the cache unchanged.
                        MemberCache.getInstance(context).setMemberList(result);
                        view.onMemberListLoaded(result);
                    }
                }));
    }

    public void loadUserInfo() {
        subscriptions.add(api.fetchUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e1) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo info) {
                        view.dismissLoading();

                        // There are three outcomes. A null result shows a fixed failure text, a
                        // non-zero code shows the server's message, and only code 0 reaches
                        // onUserInfoLoaded.
                        if (info == null) {
                            view.showMessage("获取用户信息失败");
                        } else if (info.code != 0) {
                            view.showMessage(info.message);
                        } else {
                            view.onUserInfoLoaded(info);
                        }
                    }
                }));
    }

    public void loadMemberInfo() {
        subscriptions.add(api.fetchMemberInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e1) {
                        view.dismissLoading();
                        // Errors pass null, so onMemberInfoLoaded must handle null as well as a
                        // non-zero code, which is passed through unchecked.
                        view.onMemberInfoLoaded(null);
                    }

                    @Override
                    public void onNext(TaskDetail info) {
                        view.dismissLoading();
                        view.onMemberInfoLoaded(info);
                    }
                }));
    }

    public void buyMember(String memLisId) {
        subscriptions.add(api.buyMember(memLisId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<BuyResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e1) {
                        view.dismissLoading();
                        // Only a request error calls onBuyResult with null. A null or failed
                        // result shows a message and skips onBuyResult, so a non-null value there
                        // always has code 0.
                        view.onBuyResult(null);
                    }

                    @Override
                    public void onNext(BuyResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showMessage("服务器开小差，请稍后再试~");
                        } else if (result.code != 0) {
                            view.showMessage(result.message);
                        } else {
                            view.onBuyResult(result);
                        }
                    }
                }));
    }
}
