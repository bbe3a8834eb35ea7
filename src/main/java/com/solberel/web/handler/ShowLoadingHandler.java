/*
 * Handles the show_loading bridge command by showing the host activity's loading indicator with
 * the message parsed from the page.
 */
package com.solberel.web.handler;

import android.app.Activity;

import com.just.agentweb.AgentWeb;
import com.solberel.common.BaseActivity;
import com.solberel.web.command.ShowLoadingParams;
import com.solberel.web.parser.Parser;
import com.solberel.web.parser.ShowLoadingParser;

/**
 * 显示Loading
 */
public class ShowLoadingHandler extends JsBridgeHandler<ShowLoadingParams> {
    public static final String TYPE = "show_loading";

    public ShowLoadingHandler(Activity activity, AgentWeb agent) {
        super(activity, agent);
    }

    @Override
    void dispatch(ShowLoadingParams params, String callback) {

        // The host must be a BaseActivity; message comes from the JSON text key and is an empty
        // string when that key is absent.
        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.showLoading(params.message);
    }
    
    @Override
    ShowLoadingParams parse(String params) throws Exception {
        Parser<ShowLoadingParams> parser = new ShowLoadingParser();
        return parser.parse(params);
    }
}
