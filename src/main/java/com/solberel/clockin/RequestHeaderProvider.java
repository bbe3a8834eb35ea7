/*
 * Supplies HTTP headers for network requests from one shared map. Callers can add entries to that
 * map, and each getHeaders call refreshes the identity, version and token entries.
 */
package com.solberel.clockin;

import android.content.Context;
import android.text.TextUtils;

import com.quarinia.dm.networklib.request.RequestHeaders;
import com.solberel.common.user.UserPrefs;
import com.solberel.util2.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaderProvider implements RequestHeaders {
    private static RequestHeaderProvider instance = null;
    private Map<String, String> headers = new HashMap<>();
    private Context context = null;
    private RequestHeaderProvider(Context context) {
        this.context = context;
    }

    /**
     * Created lazily without locking; the first context passed is kept, and later ones are
     * ignored.
     */
    public static RequestHeaderProvider getInstance(Context context) {
        if(instance == null) {
            instance = new RequestHeaderProvider(context);
        }
        return instance;
    }

    @Override
    public void addHeader(String key, String value) {
        // Empty keys are dropped and a null value is stored as an empty string.
        if(TextUtils.isEmpty(key)) {
            return;
        }
        if(value == null) {
            value = "";
        }
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        // These keys are rewritten on every call, so addHeader cannot override them. The token is
        // read fresh each time, so a new login takes effect on the next request.
        headers.put("referer", "www.app-host.example");
        headers.put("Authorization", "" + UserPrefs.getInstance(context).getToken());
        headers.put("uid", "" + AppInfo.getUid(context));
        headers.put("versionCode", "" + AppInfo.getVersionCode(context));
        headers.put("versionName", "" + AppInfo.getVersionName(context));
        headers.put("token", "" + UserPrefs.getInstance(context).getToken());
        headers.put("channel", "qubanghuzhu");

        return headers;
    }
}
