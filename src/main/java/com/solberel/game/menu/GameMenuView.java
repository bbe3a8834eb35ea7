/*
 * Callbacks for GameMenuPresenter: the user's game info on success, or a message or error text to
 * show.
 */
package com.solberel.game.menu;

import com.solberel.common.LoadingView;
import com.solberel.model.UserGameInfo;

public interface GameMenuView extends LoadingView {

    public void showMenuInfo(UserGameInfo userGameInfo);

    public void showError(String message);

    public void showMessage(String message);
}
