// Stand-in for AgentWeb's AgentWebConfig (only the member the app calls): clears the WebView disk cache.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {
    public static void clearDiskCache(Context context) {
        try {
            new WebView(context).clearCache(true);
        } catch (Throwable ignored) {
        }
    }
}
