/*
 * Turns the JSON params of a toast command into a ToastParams, copying the text key into message.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.ToastParams;
import com.solberel.web.handler.ToastHandler;

import org.json.JSONObject;

/**
 * 消息提示解析器
 */
public class ToastParser implements Parser<ToastParams>
{
  @Override
  public ToastParams parse(String str) throws Exception
  {
    // Null or empty input yields null, and a missing text key gives an empty message.
    if (TextUtils.isEmpty(str)) {
      return null;
    }

    JSONObject jsonObject = new JSONObject(str);
    String text = jsonObject.optString("text");

    ToastParams params = new ToastParams(ToastHandler.TYPE);
    params.message = text;

    return params;
  }
}
