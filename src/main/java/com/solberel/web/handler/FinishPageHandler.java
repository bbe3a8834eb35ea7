/*
 * Handles the finishPage bridge command by finishing the host Activity.
 */
package com.solberel.web.handler;

import android.app.Activity;

import com.just.agentweb.AgentWeb;
import com.solberel.web.command.FinishPageParams;
import com.solberel.web.parser.FinishPageParser;
import com.solberel.web.parser.Parser;

/**
 * 关闭当前页面
 */
public class FinishPageHandler extends JsBridgeHandler<FinishPageParams> {
    public static final String TYPE = "finishPage";

    public FinishPageHandler(Activity activity, AgentWeb agent) {
        super(activity, agent);
    }

    @Override
    void dispatch(FinishPageParams params, String callback) {
        getActivity().finish();
    }
    
    @Override
    FinishPageParams parse(String params) throws Exception {
        Parser<FinishPageParams> parser = new FinishPageParser();
        return parser.parse(params);
    }
}
