package com.solberel.game.menu;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.model.GameRepository;
import com.solberel.model.UserGameInfo;

import e.a0.b_2;
import e.n;
import e.x.c_2;

/**
 * Presenter that loads the user's game level data for the menu screen.
 */
public class GameMenuPresenter extends ActionCallback {

    private b_2 subscriptions = new b_2();
    private Context context = null;
    private GameMenuView view = null;
    private GameRepository repository = null;

    public GameMenuPresenter(GameMenuView view) {
        this.view = view;
        repository = new GameRepository();
    }

    @Override
    public void onAction() {
        // Cancels pending requests if they are still active. The container is then dropped, and no
        // new request can be added afterwards.
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    public void loadMenuInfo() {
        subscriptions.a(repository
                .fetchUserInfo()
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                    }
                })
                .w5(new n<UserGameInfo>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void Z(UserGameInfo resp) {
                        // Loading is dismissed before the checks, so every delivered response
                        // clears it, including a failed one.
                        view.dismissLoading();
                        if (resp == null) {
                            view.showMessage("获取用户游戏等级信息失败");
                            return;
                        }
                        // A non-zero code shows the server's own message instead of a fixed text.
                        if (resp.code != 0) {
                            view.showMessage(resp.message);
                            return;
                        }

                        view.showMenuInfo(resp);
                    }
                }));
    }
}
