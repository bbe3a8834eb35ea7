/*
 * Handles the call_phone bridge command: a confirmation dialog shows the parsed number, and
 * confirming opens the system dialer with that number filled in, while cancelling does nothing.
 */
package com.solberel.web.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.just.agentweb.AgentWeb;
import com.solberel.common.CommonDialog;
import com.solberel.web.command.CallPhoneParams;
import com.solberel.web.parser.CallPhoneParser;
import com.solberel.web.parser.Parser;

/**
 * 拨打电话
 */
public class CallPhoneHandler extends JsBridgeHandler<CallPhoneParams> {
  public static final String TYPE  = "call_phone";

  public CallPhoneHandler(Activity activity, AgentWeb agent) {
    super(activity, agent);
  }
  
  @Override
  void dispatch(final CallPhoneParams params, String callback) {
    CommonDialog dialog = new CommonDialog(getActivity());
    dialog.showWithTitleAndCallback("提示", "是否拨打电话\n" + params.phone, new CommonDialog.CommonDialogListener()
    {
      @Override
      public void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_DIAL,
            Uri.parse("tel:" + params.phone));
        getActivity().startActivity(intent);
      }
      
      @Override
      public void onCancel() {
      }
    });
  }

  @Override
  CallPhoneParams parse(String params) throws Exception {
    Parser<CallPhoneParams> parser = new CallPhoneParser();
    return parser.parse(params);
  }
}
