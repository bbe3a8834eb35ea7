/*
 * Callbacks the detail presenter uses to show the fetched level list or an error text.
 */
package com.solberel.game.detail;

import com.solberel.common.LoadingView;
import com.solberel.model.LevelList;

public interface GameDetailView extends LoadingView {

    public void showDetail(LevelList levelList);

    public void showError(String message);
}
