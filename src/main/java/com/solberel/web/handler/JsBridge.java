/*
 * Routes page commands by type. The constructor registers one handler per type in a map.
 * postMessage looks up the handler on the calling script thread and then runs it on the UI thread
 * with the raw params string and the callback string.
 */
package com.solberel.web.handler;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 指令入口：页面调用 window.android.postMessage(type, params, callback)，按 type 交给对应的处理器
 */
public class JsBridge {
    public static final String NAME = "android";

    private final Activity activity;
    /**
     * Written only in the constructor and only read afterwards, so the plain HashMap is not
     * changed while scripts call in.
     */
    private final Map<String, JsBridgeHandler<?>> handlers = new HashMap<>();

    public JsBridge(Activity activity, AgentWeb agent) {
        this.activity = activity;
        handlers.put(ToastHandler.TYPE, new ToastHandler(activity, agent));
        handlers.put(SetTitleHandler.TYPE, new SetTitleHandler(activity, agent));
        handlers.put(NavigateHandler.TYPE, new NavigateHandler(activity, agent));
        handlers.put(FinishPageHandler.TYPE, new FinishPageHandler(activity, agent));
        handlers.put(ShareTextHandler.TYPE, new ShareTextHandler(activity, agent));
        handlers.put(CallPhoneHandler.TYPE, new CallPhoneHandler(activity, agent));
        handlers.put(ShowLoadingHandler.TYPE, new ShowLoadingHandler(activity, agent));
        handlers.put(HideLoadingHandler.TYPE, new HideLoadingHandler(activity, agent));
        handlers.put(PageTransHandler.TYPE, new PageTransHandler(activity, agent));
    }

    /** 页面发来的指令在主线程上执行；未知的 type 不做处理 */
    @JavascriptInterface
    public void postMessage(final String type, final String params, final String callback) {
        final JsBridgeHandler<?> handler = handlers.get(type);
        if (handler == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from a handler, for example on params it cannot parse, is dropped
                // here and never reaches the page or the UI thread.
                try {
                    handler.handle(params, callback);
                } catch (Exception ignore) {
                }
            }
        });
    }
}
