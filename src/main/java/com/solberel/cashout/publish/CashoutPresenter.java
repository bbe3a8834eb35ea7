/*
 * Drives the cash-out screen: each public method starts one CashoutApi request, runs it on the io
 * scheduler, delivers results on the Android main thread and reports them to the CashoutView given
 * at construction. Every request's subscription goes into one shared CompositeSubscription, which
 * onAction cancels in a single step. The four withdraw methods and loadUserInfo show a loading
 * dialog when the request is subscribed and dismiss it on the item or the error. The withdraw
 * methods pass null to their result callback on error. loadUserInfo chains into loadCashoutConfig
 * only when the returned user info has code 0.
 */
package com.solberel.cashout.publish;

import com.solberel.cashout.CashoutResponse;
import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 现金提现 presenter
 */
public class CashoutPresenter extends ActionCallback {


    /**
     * Holds every request started by this presenter so onAction can cancel them all at once; it
     * starts non-null, and only onAction sets it to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Receives every loading, toast and result callback, always on the main thread because of
     * observeOn.
     */
    private CashoutView view;
    private CashoutApi api;

    public CashoutPresenter(CashoutView view) {
        this.view = view;
        // Each presenter builds its own CashoutApi instance here rather than receiving one from
        // the caller.
        api = new CashoutApi();
    }

    @Override
    public void onAction() {
        // Reads the field once so the check and the cancel act on the same container; after this
        // runs the field is null, so any later withdraw or load call would throw
        // NullPointerException at subscriptions.add.
        CompositeSubscription current = subscriptions;
        // The isUnsubscribed check skips cancelling a container that is already unsubscribed, and
        // such a container is left in the field unchanged.
        if (current != null && !current.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * 提现申请，结果回调 onWithdrawResult
     */
    public void withdrawToAccount(String transAmount, String aliPayAccount, String aliPayName, int fundType) {
        // The request is subscribed on Schedulers.io() and its results are delivered on rx.android.schedulers.AndroidSchedulers.mainThread(); the
        // doOnSubscribe hook shows the loading dialog before the request starts.
        subscriptions.add(api.withdraw(transAmount, aliPayAccount, aliPayName, fundType)
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                view.showLoading("请稍候...");
            }
        })
        .subscribe(new Subscriber<CashoutResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error reaches the view as onWithdrawResult(null), so the view must treat null
                // as a failed withdrawal; the Throwable itself is not passed on.
                view.dismissLoading();
                view.onWithdrawResult(null);
            }

            @Override
            public void onNext(CashoutResponse cashoutResponse) {
                // The dialog is dismissed before the result callback runs, so anything the view
                // shows in onWithdrawResult appears after the loading dialog has closed.
                view.dismissLoading();
                view.onWithdrawResult(cashoutResponse);
            }
        }));
    }

    /**
     * 提现 - 添加留言
     */
    public void withdrawWithNote(String totalPrice, String aliPayAccount, String aliPayName,
                                 int fundType, String withdrawType) {
        // Follows the same flow as withdrawToAccount, but calls withdrawApplyReal with the extra
        // withdrawType argument and reports both outcomes through onApplyResult.
        subscriptions.add(
                api.withdrawApplyReal(totalPrice, aliPayAccount, aliPayName, fundType, withdrawType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                view.showLoading("请稍候...");
                            }
                        })
                        .subscribe(new Subscriber<CashoutResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissLoading();
                                view.onApplyResult(null);
                            }

                            @Override
                            public void onNext(CashoutResponse cashoutResponse) {
                                view.dismissLoading();
                                view.onApplyResult(cashoutResponse);
                            }
                        }));
    }

    /**
     * 提现申请，结果回调 onApplyResult
     */
    public void withdrawToWallet(String totalPrice, int fundType) {
        // Calls wxWithdrawApplyReal with only an amount and a fund type; success and failure both
        // go to onApplyResult, failure as null.
        subscriptions.add(api.wxWithdrawApplyReal(totalPrice, fundType)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<CashoutResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.onApplyResult(null);
                    }

                    @Override
                    public void onNext(CashoutResponse cashoutResponse) {
                        view.dismissLoading();
                        view.onApplyResult(cashoutResponse);
                    }
                }));
    }

    /**
     * 提现，成功回调 onWechatWithdrawResult，失败回调 onWithdrawResult
     */
    public void withdrawToWechat(String transAmount, int fundType) {
        // Success and failure go to different callbacks: the response goes to
        // onWechatWithdrawResult.
        subscriptions.add(api.wxWithdraw(transAmount, fundType)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<CashoutResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // Failure uses the same onWithdrawResult(null) path as withdrawToAccount,
                        // so the view's withdraw-failure handling also covers this method.
                        view.onWithdrawResult(null);
                    }

                    @Override
                    public void onNext(CashoutResponse cashoutResponse) {
                        view.dismissLoading();
                        view.onWechatWithdrawResult(cashoutResponse);
                    }
                }));
    }

    /**
     * 获取用户信息，成功后加载提现配置
     */
    public void loadUserInfo() {
        subscriptions.add(
                api.fetchUserInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new rx.functions.Action0() {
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
                            public void onError(Throwable e) {
                                view.dismissLoading();
                                // A failed request shows a generic toast and, unlike the withdraw
                                // methods, calls no result callback on the view.
                                view.showToast("服务器开小差，请稍后再试~");
                            }

                            @Override
                            public void onNext(UserInfo userInfo) {
                                view.dismissLoading();
                                // A response counts as success only when it is non-null and its
                                // code equals 0; for example, code 1 shows the failure toast and
                                // skips the config load.
                                if (userInfo != null && userInfo.code == 0) {
                                    view.showUserInfo(userInfo);
                                    // In this chain the config request starts only after
                                    // showUserInfo, so onMembers follows the user info; its
                                    // subscription is added to the same shared container.
                                    loadCashoutConfig();
                                } else {
                                    view.showToast("获取用户信息失败");
                                }
                            }
                        })
        );
    }

    /**
     * 加载提现配置
     */
    public void loadCashoutConfig() {
        // There is no doOnSubscribe hook here, so no loading dialog is shown for this request
        // alone.
        subscriptions.add(
                api.fetchMembers()
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<TaskDetail>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // dismissLoading is called on both outcomes even though this
                                // method opens no dialog itself; an error reaches the view as
                                // onMembers(null).
                                view.dismissLoading();
                                view.onMembers(null);
                            }

                            @Override
                            public void onNext(TaskDetail task_detail) {
                                view.dismissLoading();
                                // The TaskDetail is handed to the view as received, with no code
                                // check like the one loadUserInfo applies.
                                view.onMembers(task_detail);
                            }
                        }));
    }
}
