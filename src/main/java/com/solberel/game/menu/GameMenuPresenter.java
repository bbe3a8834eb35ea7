/*
 * Fetches the user's game info from GameRepository on an IO thread and delivers it to a
 * GameMenuView on the main thread. Each loadMenuInfo call adds its subscription to a shared
 * CompositeSubscription that onAction cancels. Both the error path and the success path dismiss
 * the loading indicator first. A null response gets a fixed message, a non-zero code shows the
 * server's own message, and only a code of 0 reaches showMenuInfo.
 */
package com.solberel.game.menu;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.model.GameRepository;
import com.solberel.model.UserGameInfo;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GameMenuPresenter extends ActionCallback {

    /**
     * Holds every load started by loadMenuInfo. onAction unsubscribes it and sets it to null, so
     * loadMenuInfo must not be called again on this instance afterwards.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Context context = null;
    private GameMenuView view = null;
    private GameRepository repository = null;

    public GameMenuPresenter(GameMenuView view) {
        this.view = view;
        // Each presenter creates its own GameRepository instance rather than receiving one.
        repository = new GameRepository();
    }

    @Override
    public void onAction() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadMenuInfo() {
        subscriptions.add(repository
                .fetchUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<UserGameInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("获取用户游戏等级信息失败");
                    }

                    @Override
                    public void onNext(UserGameInfo resp) {
                        // Dismissing the indicator before the checks makes it go away on every
                        // path, including both early returns.
                        view.dismissLoading();
                        if (resp == null) {
                            view.showMessage("获取用户游戏等级信息失败");
                            return;
                        }
                        if (resp.code != 0) {
                            view.showMessage(resp.message);
                            return;
                        }

                        view.showMenuInfo(resp);
                    }
                }));
    }
}
