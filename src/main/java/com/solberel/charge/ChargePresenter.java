/*
 * Runs the charge screen's background work: loading user info, creating orders, running the Alipay
 * payment and querying order status. Each method builds an RxJava chain that works on the io
 * scheduler, delivers on the main thread and reports to the ChargeView. Each chain's subscription
 * goes into one CompositeSubscription. onAction, called from ChargeActivity.onDestroy, cancels all
 * of them and sets the composite to null, so no other method may be called after it.
 */
package com.solberel.charge;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.Map;

public class ChargePresenter extends ActionCallback {
    private ChargeView view = null;
    private CreditApi api = null;
    /**
     * Holds every pending request until onAction cancels them and sets this to null.
     */
    private CompositeSubscription disposables = new CompositeSubscription();

    public ChargePresenter(ChargeView view) {
        this.view = view;
        api = new CreditApi();
    }

    @Override
    public void onAction() {
        // The dialog is dismissed first, because cancelled requests never reach their own
        // dismissLoading calls.
        view.dismissLoading();
        // The null check makes a second onAction call do nothing beyond dismissing the dialog.
        if (disposables != null && !disposables.isUnsubscribed()) {
            disposables.unsubscribe();
            disposables = null;
        }
    }

    public void payByAlipay(final Activity activity, final String orderInfo) {
        disposables.add(Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                // payV2 blocks until the Alipay flow returns, which is why this runs on the io
                // scheduler. The true flag asks the SDK to show its own loading indicator.
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Skips delivery if the subscription was cancelled while the payment ran, e.g. by
                // onAction.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Map<String, String>>(){

            @Override
            public void onNext(Map<String, String> rawResult) {
                // A null map only shows a toast. No status query follows, and the screen's
                // pendingOrder stays set.
                if (rawResult == null) {
                    // 没有结果
                    view.showToast("支付宝支付失败");
                } else {
                    view.onPayResult(rawResult);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An exception from the SDK lands here; only a toast is shown and the order status
                // is not queried.
                view.showToast("服务器开小差，请稍后再试~");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Asks the server for the order's final status. A null reply, a non-zero code or an error only
     * shows a toast and leaves the screen open; code 0 goes on to onChargeResult.
     */
    public void queryPayResult(final String orderId) {
        disposables.add(api.queryOrder(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ChargeResult>() {
                    @Override
                    public void onNext(final ChargeResult res) {
                        // Dismissed before branching, so every outcome closes the dialog.
                        view.dismissLoading();
                        if (res == null) {
                            view.showToast("支付结果获取失败，服务器无响应");
                        } else if (res.code != 0){
                            view.showToast(res.message);
                        } else {
                            view.onChargeResult(res);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                })
        );
    }

    /**
     * Fetches the user record. Code 0 goes to showBalance; other outcomes only show a toast.
     */
    public void loadUserInfo() {
        disposables.add(api.fetchUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onNext(final UserInfo res) {
                        view.dismissLoading();
                        if (res == null) {
                            view.showToast("获取用户信息失败");
                        } else if (res.code != 0){
                            view.showToast(res.message);
                        } else {
                            view.showBalance(res);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                })
        );
    }

    /**
     * Sends the rounded amount and pay type. Code 0 goes to onOrderCreated, which starts the
     * payment; other outcomes only show a toast.
     */
    public void createOrder(double amount, String payType) {
        disposables.add(api.createOrder(amount, payType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<PrepayOrder>() {
                    @Override
                    public void onNext(final PrepayOrder order) {
                        view.dismissLoading();
                        if (order == null) {
                            view.showToast("下单失败，服务器无响应");
                        } else if (order.code != 0){
                            view.showToast(order.message);
                        } else {
                            view.onOrderCreated(order);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                })
        );
    }
}
