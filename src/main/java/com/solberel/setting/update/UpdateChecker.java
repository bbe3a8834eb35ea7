/*
 * Runs an app-update check through the UpdateAppManager library and turns the server reply into an
 * UpdateInfo for the caller. checkUpdate builds a GET request to the updateVersion endpoint
 * carrying the current version. The anonymous library callback parses the JSON with
 * UpdateInfoParser into a library bean. When the library reports a new version, the bean is copied
 * back into an UpdateInfo and passed to the UpdateCallback together with the manager that can
 * download it. The callback given to the constructor is shared by every check.
 */
package com.solberel.setting.update;

import android.app.Activity;
import android.widget.Toast;

import com.solberel.common.AppConfig;
import com.solberel.util2.AppInfo;
import com.solberel.util2.Logger;
import com.solberel.util2.UpdateHttpClient;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;

import rx.Subscription;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    private Subscription call = null;
    private UpdateCallback callback = null;

    public UpdateChecker(UpdateCallback callback) {
        this.callback = callback;
    }

    public void checkUpdate(Activity context, final boolean showToast) {
        Map<String, String> params = new HashMap<>();
        // The server gets the version name prefixed with v, so a versionName of 1.2.3 is sent as
        // version=v1.2.3.
        params.put("version", "v" + AppInfo.getVersionName(context));

        new UpdateAppManager.Builder()
                .setActivity(context)
                .setHttpManager(new UpdateHttpClient(AppInfo.getRequestHeaders(context)))
                .setUpdateUrl(AppConfig.ApiUrls.API_BASE_URL + "/updateVersion")
                .setPost(false)
                .setParams(params)
                .build()
                .checkNewApp(new com.vector.update_app.UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String jsonString) {
                        UpdateAppBean update = new UpdateAppBean();
                        try {
                            UpdateInfo info = new UpdateInfoParser().parse(jsonString);
                            // A blank body or a nonzero server code yields null instead of a bean.
                            if (info == null || info.code != 0) return null;

                            update.setUpdate(info.hasUpdate ? "Yes" : "No")
                                    .setNewVersion(info.versionName)
                                    .setApkFileUrl(info.downloadUrl)
                                    .setUpdateLog(info.description)
                                    .setConstraint(info.forceUpdate)
                                    .setNewMd5(info.signature);
                        } catch (Exception ex) {
                            // A parse exception is only logged, and the bean built so far,
                            // possibly still empty, is returned rather than null.
                            Logger.log("update err", ex.getMessage());
                        }
                        return update;
                    }

                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onBefore() {

                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // 更新信息获取完毕
                        UpdateInfo updateInfo = new UpdateInfo();
                        // The bean's fields are copied into a fresh UpdateInfo; code and
                        // versionCode are not set here and keep their defaults.
                        updateInfo.hasUpdate = updateApp.isUpdate();
                        updateInfo.versionName = updateApp.getNewVersion();
                        updateInfo.forceUpdate = updateApp.isConstraint();
                        updateInfo.description = updateApp.getUpdateLog();
                        updateInfo.downloadUrl = updateApp.getApkFileUrl();
                        updateInfo.signature = updateApp.getNewMd5();
                        callback.onNewVersion(updateInfo, updateAppManager);
                    }

                    @Override
                    protected void noNewApp(String msg) {
                        // The no-update toast appears only for checks that asked for it, so
                        // background checks stay silent.
                        if (showToast) {
                            Toast.makeText(context, "当前版本已是最新", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void cancel() {
        if (call != null && !call.isUnsubscribed()) {
            call.unsubscribe();
            call = null;
        }
    }

}
