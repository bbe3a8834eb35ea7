/*
 * Runs the charge screen's requests off the main thread and reports each outcome to a ChargeView
 * on the main thread, in the same pattern as BalancePresenter. All subscriptions share one
 * CompositeSubscription that onAction cancels together. Both requests show a loading indicator and
 * dismiss it in onNext and onError.
 */
package com.solberel.balance;

import com.solberel.common.ActionCallback;

import rx.Subscriber;

public class ChargePresenter extends ActionCallback {

    private ChargeView view = null;
    private BalanceApi api = null;

    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription ();

    public ChargePresenter (ChargeView view) {
        this.view = view;
        api = new BalanceApi ();
    }

    @Override
    public void onAction () {
        // Leaves the field null, so charge and loadFundInfo must not be called after onAction.
        if (subscription != null && !subscription.isUnsubscribed ()) {
            subscription.unsubscribe ();
            subscription = null;
        }
    }

    public void charge (double value) {
        // IO scheduler for the network call, main thread for the callbacks; the loading indicator
        // is shown on the subscribing thread when the request starts.
        subscription.add (api.charge (value)
                .subscribeOn (rx.schedulers.Schedulers.io ())
                .observeOn (rx.android.schedulers.AndroidSchedulers.mainThread ())
                .doOnSubscribe (new rx.functions.Action0 () {
                    @Override
                    public void call () {
                        view.showLoading ("请稍候...");
                    }
                })
                .subscribe (new Subscriber<ChargeResult> () {
                    @Override
                    public void onCompleted () {
                    }

                    @Override
                    public void onError (Throwable e) {
                        view.dismissLoading ();
                        view.showToast ("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext (ChargeResult result) {
                        view.dismissLoading ();
                        // A null result comes from an empty body, a nonzero code shows the
                        // server's own message, and only code 0 reaches onChargeSuccess.
                        if (result == null) {
                            view.showToast ("保证金充值失败，请重试");
                        } else if (result.code != 0){
                            view.showToast (result.message);
                        } else {
                            view.onChargeSuccess (result);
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
                        // Null and nonzero codes share one fixed message here; on code 0 the
                        // income may still be 0.0 or NaN depending on the data object, which the
                        // view handles.
                        if (result == null || result.code != 0) {
                            view.showToast ("获取保证金余额失败，请重试");
                        } else {
                            view.onIncomeLoaded (result);
                        }
                    }
                }));
    }
}
