/*
 * Supplies the network library with one shared, mutable header map. addHeader stores caller
 * values, and each getHeaders call rewrites a fixed set of app, device and login fields into that
 * same map before returning it. Keys set by callers stay across calls unless getHeaders writes the
 * same key. Authorization and token both come from UserStore on every call.
 */
package com.solberel.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.quarinia.dm.networklib.request.HeaderInterceptor;
import com.solberel.common.user.UserStore;
import com.solberel.util2.AppInfo;
import com.solberel.util2.DeviceId;
import com.solberel.util2.ImeiInfo;
import com.solberel.util2.Logger;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders implements HeaderInterceptor {
    private Context context;
    private Map<String, String> headers;

    private static RequestHeaders instance;

    /**
     * Only the first call's context is kept, as passed rather than as the application context, and
     * every later call returns that instance whatever it passes.
     */
    public static RequestHeaders getInstance(Context context) {
        if(instance == null) {
            instance = new RequestHeaders(context);
        }
        return instance;
    }

    private RequestHeaders(Context context) {
        this.headers = new HashMap<>();
        this.context = context;
    }

    @Override
    public void addHeader(String key, String value) {
        // Empty or null keys are dropped and a null value becomes an empty string. Together with
        // the "" + prefixes and emptiness checks in getHeaders, this keeps null values out of the
        // map.
        if(TextUtils.isEmpty(key)) return;
        if(value == null) value = "";
        this.headers.put(key, value);
        // getHeaders rewrites Authorization from UserStore, so a token set here is kept there.
        if("Authorization".equals(key)) UserStore.getInstance(this.context).setToken(value);
    }

    @Override
    public Map<String, String> getHeaders() {


        // These three calls only log the ids; the same getters run again below.
        Logger.debug("【getHeaders】", "imei1:" + ImeiInfo.getImei1(this.context));
        Logger.debug("【getHeaders】", "imei2:" + ImeiInfo.getImei2(this.context));
        Logger.debug("【getHeaders】", "imei:" + DeviceId.getImei(this.context));
        headers.put("referer", "www.app.example");
        // Concatenating with "" turns a null result into the text "null", so a missing token is
        // sent as that word rather than skipped.
        headers.put("Authorization", "" + UserStore.getInstance(this.context).getToken());
        headers.put("uid", "" + AppInfo.getUid(this.context));
        headers.put("versionCode", "" + AppInfo.getVersionCode(this.context));
        headers.put("versionName", "" + AppInfo.getVersionName(this.context));
        headers.put("ua", "" + AppInfo.getUserAgent());
        headers.put("os", "" + AppInfo.getOs());
        headers.put("osv", "" + AppInfo.getOsVersion());
        headers.put("brand", "" + AppInfo.getBrand());
        headers.put("dm", "" + AppInfo.getDm(this.context));

        // Each id getter runs twice, once for the emptiness test and once for the value. An id
        // that turns empty on a later call leaves its earlier entry in the map.
        if(!TextUtils.isEmpty(DeviceId.getImei(this.context))) {
            headers.put("imei", DeviceId.getImei(this.context));
        }
        if(!TextUtils.isEmpty(ImeiInfo.getImei1(this.context))) {
            headers.put("imei1", ImeiInfo.getImei1(this.context));
        }
        if(!TextUtils.isEmpty(ImeiInfo.getImei2(this.context))) {
            headers.put("imei2", ImeiInfo.getImei2(this.context));
        }
        if(!TextUtils.isEmpty(AppInfo.getAndroidId(this.context))) {
            headers.put("androidId", AppInfo.getAndroidId(this.context));
        }
        headers.put("token", "" + UserStore.getInstance(this.context).getToken());
        headers.put("channel", "appchannel");

        // Written only once fetched, like the device ids: OkHttp refuses a null header value.
        if(!TextUtils.isEmpty(AppInfo.getOaid(this.context))) headers.put("oaid", AppInfo.getOaid(this.context));
        return headers;
    }
}
