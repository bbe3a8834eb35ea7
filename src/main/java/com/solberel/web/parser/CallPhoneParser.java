/*
 * Turns the JSON params string of a call_phone command into a CallPhoneParams holding the phone
 * value.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.CallPhoneParams;
import com.solberel.web.handler.CallPhoneHandler;

import org.json.JSONObject;

/**
 * 拨打电话指令解析类
 *
 */
public class CallPhoneParser implements Parser<CallPhoneParams> {
  @Override
  public CallPhoneParams parse(String str) throws Exception {
    // Null or empty input yields null, so dispatch is skipped; invalid JSON throws from the
    // JSONObject constructor, and a missing phone key gives an empty string.
    if (TextUtils.isEmpty(str)) {
      return null;
    }
  
    JSONObject jsonObject = new JSONObject(str);
    String phone = jsonObject.optString("phone");

    CallPhoneParams params = new CallPhoneParams(CallPhoneHandler.TYPE);
    params.phone = phone;

    return params;
  }
}
