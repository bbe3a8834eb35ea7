/*
 * Callbacks through which level-detail data and messages reach this screen, beyond LoadingView's.
 */
package com.solberel.level.detail;

import com.solberel.common.LoadingView;
import com.solberel.level.LevelInfoResult;

public interface LevelDetailView extends LoadingView {
    void showMessage(String msg);
    void onLevelList(LevelInfoResult response);
}
