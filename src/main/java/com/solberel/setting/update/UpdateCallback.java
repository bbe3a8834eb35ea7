package com.solberel.setting.update;

import com.solberel.common.LoadingView;
import com.vector.update_app.e_2;

public interface UpdateCallback extends LoadingView {
    void onNewVersion(UpdateInfo info, e_2 updateAppManager);

    void  showError(String error);
}
