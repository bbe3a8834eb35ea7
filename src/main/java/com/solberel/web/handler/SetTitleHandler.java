/*
 * Handles the set_title bridge command by setting the title text on the host WebActivity.
 */
package com.solberel.web.handler;

import android.app.Activity;

import com.just.agentweb.AgentWeb;
import com.solberel.web.WebActivity;
import com.solberel.web.command.SetTitleParams;
import com.solberel.web.parser.Parser;
import com.solberel.web.parser.SetTitleParser;

/**
 * 设置页面标题
 */
public class SetTitleHandler extends JsBridgeHandler<SetTitleParams> {
    public static final String TYPE = "set_title";

    public SetTitleHandler(Activity activity, AgentWeb agent) {
        super(activity, agent);
    }

    @Override
    void dispatch(SetTitleParams params, String callback) {
        // The host must be a WebActivity or the cast throws ClassCastException; a missing title
        // key arrives here as an empty string.
        WebActivity activity = (WebActivity)getActivity();
        activity.setTitleText(params.title);
    }
    
    @Override
    SetTitleParams parse(String params) throws Exception {
        Parser<SetTitleParams> parser = new SetTitleParser();
        return parser.parse(params);
    }
}
