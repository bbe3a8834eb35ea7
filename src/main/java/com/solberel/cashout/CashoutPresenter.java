/*
 * Fetches the user's info for the cashout screen and hands it to CashoutView, showing a message on
 * any failure. loadUserInfo subscribes on an IO thread and delivers on the main thread, adding the
 * call to a subscription set. onAction cancels that set and replaces it with null, so loadUserInfo
 * must not be called after onAction.
 */
package com.solberel.cashout;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserInfo;
import com.solberel.cashout.user.WithdrawApi;

import rx.Subscriber;

public class CashoutPresenter extends ActionCallback {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private CashoutView view;
    private WithdrawApi userModel;

    public CashoutPresenter(CashoutView view) {
        this.view = view;
        userModel = new WithdrawApi();
    }

    @Override
    public void onAction() {
        // The guard makes a second onAction call a no-op once the set has been cleared.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadUserInfo() {
        subscriptions.add(userModel.getUserInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new Subscriber<UserInfo>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo user) {
                        // A null user and a non-zero code both count as failure; only code 0
                        // reaches showUserInfo.
                        if (user == null || user.code != 0) {
                            view.showMessage("获取用户信息失败");
                            return;
                        }
                        view.showUserInfo(user);
                    }

                }));
    }
}
