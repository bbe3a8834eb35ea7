/*
 * Runs the balance screen's requests off the main thread and reports each outcome to a BalanceView
 * on the main thread. Every subscription goes into one CompositeSubscription, and onAction cancels
 * them all together when the screen is destroyed. Withdraw and fund loading show a loading
 * indicator and dismiss it in both onNext and onError; the user-info load shows none.
 */
package com.solberel.balance;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

import rx.Subscriber;

public class BalancePresenter extends ActionCallback {

    private BalanceView view = null;
    private BalanceApi api = null;

    /**
     * Holds every in-flight request so onAction can cancel them in one call.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription ();

    public BalancePresenter (BalanceView view) {
        this.view = view;
        api = new BalanceApi ();
    }

    @Override
    public void onAction () {
        // Leaves the field null, so every request method below requires that onAction has not yet
        // run.
        if (subscription != null && !subscription.isUnsubscribed ()) {
            subscription.unsubscribe ();
            subscription = null;
        }
    }

    public void withdraw () {
        // subscribeOn moves the request onto the IO scheduler and observeOn delivers results on
        // the main thread where the view can be updated; doOnSubscribe sits after subscribeOn, so
        // the loading indicator is shown on the thread that subscribes.
        subscription.add (api.withdraw ()
                .subscribeOn (rx.schedulers.Schedulers.io ())
                .observeOn (rx.android.schedulers.AndroidSchedulers.mainThread ())
                .doOnSubscribe (new rx.functions.Action0 () {
                    @Override
                    public void call () {
                        view.showLoading ("请稍候...");
                    }
                })
                .subscribe (new Subscriber<WithdrawResult> () {
                    @Override
                    public void onCompleted () {
                    }

                    @Override
                    public void onError (Throwable e) {
                        view.dismissLoading ();
                        view.showToast ("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext (WithdrawResult result) {
                        view.dismissLoading ();
                        // Outcomes split three ways: a null result, which WithdrawParser returns
                        // for an empty body, gets a fixed message, a nonzero code shows the
                        // server's message, and only code 0 is success.
                        if (result == null) {
                            view.showToast ("保证金提取失败，请稍后再试");
                        } else if (result.code != 0){
                            view.showToast (result.message);
                        } else {
                            view.onWithdrawSuccess (result);
                        }
                    }
                }));
    }

    public void loadFundInfo () {
        subscription.add (api.fetchFundInfo ()
                .subscribeOn (rx.schedulers.Schedulers.io ())
                .observeOn (rx.android.schedulers.AndroidSchedulers.mainThread ())
                .doOnSubscribe (new rx.functions.Action0 () {
                    @Override
                    public void call () {
                        view.showLoading ("请稍候...");
                    }
                })
                .subscribe (new Subscriber<IncomeResult> () {
                    @Override
                    public void onCompleted () {

                    }

                    @Override
                    public void onError (Throwable e) {
                        view.dismissLoading ();
                        view.showToast ("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext (IncomeResult result) {
                        view.dismissLoading ();
                        // Here null and a nonzero code share one fixed message; the server's text
                        // is not shown.
                        if (result == null || result.code != 0) {
                            view.showToast ("获取保证金余额失败，请重试");
                        } else {
                            view.onIncomeLoaded (result);
                        }
                    }
                }));
    }

    public void loadUserInfo () {
        // Unlike the other loads no loading indicator is shown, so onNext and onError have none to
        // dismiss.
        subscription.add (api.fetchUserInfo ()
                .subscribeOn (rx.schedulers.Schedulers.io ())
                .observeOn (rx.android.schedulers.AndroidSchedulers.mainThread ())
                .subscribe (new Subscriber<UserInfo> () {
                    @Override
                    public void onCompleted () {

                    }

                    @Override
                    public void onError (Throwable e) {
                        view.showToast ("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext (UserInfo userInfo) {
                        if (userInfo == null || userInfo.code != 0) {
                            view.showToast ("获取用户信息失败");
                        } else {
                            view.onUserInfoLoaded (userInfo);
                        }
                    }
                }));
    }
}
