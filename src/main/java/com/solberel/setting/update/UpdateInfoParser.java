/*
 * Turns the update endpoint's JSON into an UpdateInfo. It reads code and msg at the top level, the
 * update flag under data, and the version details under data.appPackageInfo.
 */
package com.solberel.setting.update;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class UpdateInfoParser implements ResponseParser<UpdateInfo> {
    @Override
    public UpdateInfo parse(String json) throws Exception {
        // An empty or null body gives null, which the update checker turns into a null bean.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(json);
        // Missing keys fall back to the opt defaults of 0, empty string or false. A reply without
        // code therefore reads as code 0, which the update checker accepts as success.
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");

        UpdateInfo result = new UpdateInfo();
        result.code = code;
        result.message = msg;

        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            boolean update = dataObj.optBoolean("update");
            JSONObject packageInfoObj = dataObj.optJSONObject("appPackageInfo");

            result.hasUpdate = update;
            if (packageInfoObj != null) {
                String appVer = packageInfoObj.optString("appVersion");
                String versionDes = packageInfoObj.optString("versionDes");
                String packageUrl = packageInfoObj.optString("appPackageUrl");
                boolean forceUpdate = packageInfoObj.optBoolean("forceUpdate");

                result.versionName = appVer;
                result.forceUpdate = forceUpdate;
                result.downloadUrl = packageUrl;
                result.description = versionDes;
                result.signature = packageInfoObj.optString("sign");
            }
        }

        return result;
    }
}
