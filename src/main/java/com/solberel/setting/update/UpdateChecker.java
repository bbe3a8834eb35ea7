package com.solberel.setting.update;

import android.app.Activity;
import android.widget.Toast;

import com.solberel.common.AppConfig;
import com.solberel.util2.AppInfo;
import com.solberel.util2.Logger;
import com.solberel.util2.UpdateHttpClient;
import com.vector.update_app.d_2;
import com.vector.update_app.e_2;
import com.vector.update_app.f;

import e.o;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    private o call = null;
    private UpdateCallback callback = null;

    public UpdateChecker(UpdateCallback callback) {
        this.callback = callback;
    }

    public void checkUpdate(Activity context, final boolean showToast) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "v" + AppInfo.getVersionName(context));

        new e_2.e_3()
                .t(context)
                .v(new UpdateHttpClient(AppInfo.getRequestHeaders(context)))
                .E(AppConfig.ApiUrls.API_BASE_URL + "/updateVersion")
                .z(false)
                .y(params)
                .a()
                .c(new f() {
                    @Override
                    protected d_2 e(String jsonString) {
                        d_2 update = new d_2();
                        try {
                            UpdateInfo info = new UpdateInfoParser().parse(jsonString);
                            if (info == null || info.code != 0) return null;

                            update.D(info.hasUpdate ? "Yes" : "No")
                                    .y(info.versionName)
                                    .s(info.downloadUrl)
                                    .G(info.description)
                                    .t(info.forceUpdate)
                                    .x(info.signature);
                        } catch (Exception ex) {
                            Logger.log("update err", ex.getMessage());
                        }
                        return update;
                    }

                    @Override
                    public void c() {
                    }

                    @Override
                    public void d() {

                    }

                    @Override
                    protected void a(d_2 updateApp, e_2 updateAppManager) {
                        // 更新信息获取完毕
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.hasUpdate = updateApp.r();
                        updateInfo.versionName = updateApp.e();
                        updateInfo.forceUpdate = updateApp.l();
                        updateInfo.description = updateApp.k();
                        updateInfo.downloadUrl = updateApp.b();
                        updateInfo.signature = updateApp.d();
                        callback.onNewVersion(updateInfo, updateAppManager);
                    }

                    @Override
                    protected void b(String msg) {
                        if (showToast) {
                            Toast.makeText(context, "当前版本已是最新", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void cancel() {
        if (call != null && !call.e()) {
            call.f();
            call = null;
        }
    }

}
