/*
 * Registers the share_text bridge command: the params are parsed into a ShareTextParams, but
 * dispatch takes no action with them.
 */
package com.solberel.web.handler;

import android.app.Activity;

import com.just.agentweb.AgentWeb;
import com.solberel.web.command.ShareTextParams;
import com.solberel.web.parser.Parser;
import com.solberel.web.parser.ShareTextParser;

/**
 * 分享文本
 */
public class ShareTextHandler extends JsBridgeHandler<ShareTextParams> {
    public static final String TYPE = "share_text";

    public ShareTextHandler(Activity activity, AgentWeb agent) {
        super(activity, agent);
    }

    @Override
    void dispatch(ShareTextParams params, String callback) {
      // 不做处理
    }
    
    @Override
    ShareTextParams parse(String params) throws Exception {
        Parser<ShareTextParams> parser = new ShareTextParser();
        return parser.parse(params);
    }
}
