/*
 * Handles the pagetrans bridge command by passing the transition string from the page, together
 * with the host activity, to PagetransManager.handleUri.
 */
package com.solberel.web.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.just.agentweb.AgentWeb;
import com.solberel.util.PagetransManager;
import com.solberel.web.command.PageTransParams;
import com.solberel.web.parser.PageTransParser;
import com.solberel.web.parser.Parser;

/**
 * 页面跳转指令
 */
public class PageTransHandler extends JsBridgeHandler<PageTransParams> {
    public static final String TYPE = "pagetrans";

    public PageTransHandler(Activity activity, AgentWeb agent) {
        super(activity, agent);
    }

    @Override
    void dispatch(PageTransParams params, String callback) {
        // 页面跳转
        if(params != null && !TextUtils.isEmpty(params.transition)) {
            PagetransManager.handleUri(getActivity(), params.transition);
        }
    }
    
    @Override
    PageTransParams parse(String params) throws Exception {
        Parser<PageTransParams> parser = new PageTransParser();
        return parser.parse(params);
    }
}
