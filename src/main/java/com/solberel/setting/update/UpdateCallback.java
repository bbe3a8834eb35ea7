/*
 * Callback for an update check: receives the found update details and the manager, plus
 * loading-view behavior.
 */
package com.solberel.setting.update;

import com.solberel.common.LoadingView;
import com.vector.update_app.UpdateAppManager;

public interface UpdateCallback extends LoadingView {
    void onNewVersion(UpdateInfo info, UpdateAppManager updateAppManager);

}
