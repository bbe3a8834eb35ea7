/*
 * Handles the toast bridge command by showing the parsed message as a long Android toast on the
 * host activity.
 */
package com.solberel.web.handler;

import android.app.Activity;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.solberel.web.command.ToastParams;
import com.solberel.web.parser.Parser;
import com.solberel.web.parser.ToastParser;

/**
 * 显示消息提示
 */
public class ToastHandler extends JsBridgeHandler<ToastParams>
{
  public static final String TYPE = "toast";

  public ToastHandler(Activity activity, AgentWeb agent)
  {
    super(activity, agent);
  }

  @Override
  void dispatch(ToastParams params, String callback)
  {
    // Null or empty params never reach this point, because ToastParser returns null for them and
    // handle then skips dispatch.
    Toast.makeText(getActivity(), params.message, Toast.LENGTH_LONG).show();
  }

  @Override
  ToastParams parse(String params) throws Exception
  {
    Parser<ToastParams> parser = new ToastParser();
    return parser.parse(params);
  }
}
