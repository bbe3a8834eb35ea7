/*
 * Drives the cash-out screen: each public method starts one WithdrawApi call, runs it on the io
 * scheduler, delivers the result on the Android main thread and reports it to the CashoutView.
 * Every request except loadMembers shows a loading message when subscribed, and each callback
 * dismisses it before passing on the result, or a null or a toast on failure. All subscriptions
 * are collected in one CompositeSubscription, so onAction cancels outstanding requests and ends
 * the presenter's use. loadUserInfo fetches the profile and, only when that succeeds, chains
 * loadMembers.
 */
package com.solberel.cashout.user;

import com.solberel.cashout.CashoutResponse;
import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;

import rx.Subscriber;

public class WithdrawPresenter extends ActionCallback {

    /**
     * Created in the constructor and never replaced; it holds no state, so one instance serves
     * every request.
     */
    private WithdrawApi api;
    private CashoutView view;
    /**
     * Holds every in-flight request so onAction can cancel them together; onAction sets it to
     * null.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public WithdrawPresenter(CashoutView view) {
        this.view = view;
        api = new WithdrawApi();
    }

    @Override
    public void onAction() {
        // The container is set to null after it is cleared, so no request method may be called
        // after onAction. They all call subscriptions.add directly and would fail on the null field.
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

    }

    /**
     * 收益提现
     *
     * @param transAmount   总提现币数
     * @param aliPayAccount 支付宝账户
     * @param aliPayName    支付宝账户对应姓名
     * @param fundType      提现币类型
     */
    public void requestWithdraw(String transAmount, String aliPayAccount, String aliPayName, int fundType) {
        // The order of operators matters: the request runs on an io thread, callbacks are moved to
        // the main thread so the view can touch widgets, and doOnSubscribe shows the loader as
        // soon as the request is subscribed.
        subscriptions.add(api.withdraw(transAmount, aliPayAccount, aliPayName, fundType)
                .subscribeOn(rx.schedulers.Schedulers.io())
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
                    public void onNext(CashoutResponse result) {
                        view.dismissLoading();
                        view.onCashoutResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // Any network or parse error reaches the view as a null result, so
                        // onCashoutResult has to accept null.
                        view.onCashoutResult(null);
                    }
                }));
    }

    /**
     * 真单提现申请
     *
     * @param totalPrice    总提现币数
     * @param aliPayAccount 支付宝账户
     * @param aliPayName    支付宝账户对应姓名
     * @param fundType      提现币类型
     * @param withdrawType  提现方式
     */
    public void requestRealWithdraw(String totalPrice, String aliPayAccount, String aliPayName, int fundType, String withdrawType) {
        // Same flow as requestWithdraw, but both outcomes are reported through onApplyResult
        // instead of onCashoutResult.
        subscriptions.add(api.applyRealWithdraw(totalPrice, aliPayAccount, aliPayName, fundType, withdrawType)
                .subscribeOn(rx.schedulers.Schedulers.io())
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
                    public void onNext(CashoutResponse result) {
                        view.dismissLoading();
                        view.onApplyResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.onApplyResult(null);
                    }
                }));
    }

    /**
     * 微信提现申请
     *
     * @param totalPrice 总提现币数
     * @param fundType   提现币类型
     */
    public void requestWxWithdraw(String totalPrice, int fundType) {
        // Reports through onApplyResult like requestRealWithdraw; only the amount and the fund
        // type come from the caller.
        subscriptions.add(api.applyWxWithdraw(totalPrice, fundType)
                .subscribeOn(rx.schedulers.Schedulers.io())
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
                    public void onNext(CashoutResponse result) {
                        view.dismissLoading();
                        view.onApplyResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.onApplyResult(null);
                    }
                }));
    }

    /**
     * 微信提现申请
     *
     * @param transAmount 提现币数
     * @param fundType    提现币类型
     */
    public void requestWxRealWithdraw(String transAmount, int fundType) {
        // Success is passed to onWxCashoutResult, while a failure is passed as null to
        // onCashoutResult. A view that watches only one of these two callbacks therefore sees only
        // one of the two outcomes.
        subscriptions.add(api.wxRealWithdraw(transAmount, fundType)
                .subscribeOn(rx.schedulers.Schedulers.io())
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
                    public void onNext(CashoutResponse result) {
                        view.dismissLoading();
                        view.onWxCashoutResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.onCashoutResult(null);
                    }
                }));
    }

    /**
     * 获取用户信息，成功后继续请求 /members
     */
    public void loadUserInfo() {
        // Chains two requests: /user/info first, then /members only when the profile came back
        // with code 0.
        subscriptions.add(api.getUserInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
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
                    public void onNext(UserInfo result) {
                        view.dismissLoading();
                        // Success means the parser returned an object and its code is 0; a null
                        // result or any other code shows the failure toast and skips /members.
                        if (null != result && result.code == 0) {
                            view.showUserInfo(result);
                            // Started after dismissLoading, and loadMembers shows no loader of its
                            // own, so the members request runs with no loading message on screen.
                            loadMembers();
                        } else {
                            view.showToast("获取用户信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // Transport and parse errors end up here and show a generic server-busy
                        // toast instead of the profile-specific message.
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * 请求 /members 接口
     */
    public void loadMembers() {
        // Has no doOnSubscribe, so it shows no loader itself, yet it still calls dismissLoading on
        // both outcomes.
        subscriptions.add(api.getMembers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskDetail result) {
                        view.dismissLoading();
                        view.onSettingsLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // On failure the view gets null through onSettingsLoaded and no toast is
                        // shown, so the view decides how to handle missing settings.
                        view.onSettingsLoaded(null);
                    }
                }));
    }
}
