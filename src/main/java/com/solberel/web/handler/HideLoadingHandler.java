/*
 * Handles the hide_loading bridge command by asking the host activity to hide its loading
 * indicator.
 */
package com.solberel.web.handler;

import android.app.Activity;

import com.just.agentweb.AgentWeb;
import com.solberel.common.BaseActivity;
import com.solberel.web.command.HideLoadingParams;
import com.solberel.web.parser.HideLoadingParser;
import com.solberel.web.parser.Parser;

/**
 * 隐藏Loading
 */
public class HideLoadingHandler extends JsBridgeHandler<HideLoadingParams> {
  public static final String TYPE = "hide_loading";

  public HideLoadingHandler(Activity activity, AgentWeb agent) {
    super(activity, agent);
  }

  @Override
  void dispatch(HideLoadingParams params, String callback) {

    // The host must be a BaseActivity or this cast throws ClassCastException; HideLoadingParser
    // always returns a params object, so this runs whatever the input.
    BaseActivity baseActivity = (BaseActivity)getActivity();
    baseActivity.hideLoading();
  }

  @Override
  HideLoadingParams parse(String params) throws Exception {
    Parser<HideLoadingParams> parser = new HideLoadingParser();
    return parser.parse(params);
  }
}
