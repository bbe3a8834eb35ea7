/*
 * Turns the JSON params of a navigate command into a NavigateParams holding lon, lat and address.
 */
package com.solberel.web.parser;

import android.text.TextUtils;

import com.solberel.web.command.NavigateParams;
import com.solberel.web.handler.NavigateHandler;

import org.json.JSONObject;

/**
 * 启动第三方导航
 */
public class NavigateParser implements Parser<NavigateParams> {
  @Override
  public NavigateParams parse(String str) throws Exception {
    if (TextUtils.isEmpty(str)) {
      return null;
    }

    JSONObject jsonObject = new JSONObject(str);
    // optDouble returns NaN when the key is absent or not numeric, and that NaN is what
    // NavigateHandler then puts into the map URIs.
    double lon = jsonObject.optDouble("lon");
    double lat = jsonObject.optDouble("lat");
    String address = jsonObject.optString("address");

    NavigateParams params = new NavigateParams(NavigateHandler.TYPE);
    params.longitude = lon;
    params.latitude = lat;
    params.address = address;

    return params;
  }
}
