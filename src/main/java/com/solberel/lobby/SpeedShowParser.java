/*
 * Reads the speed-review flag reply into a SpeedShowResponse and returns null for an empty body.
 */
package com.solberel.lobby;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * 是否显示加急信息解析
 */

public class SpeedShowParser implements ResponseParser<SpeedShowResponse> {
	@Override
	public SpeedShowResponse parse(String raw) throws Exception {
		if (TextUtils.isEmpty(raw)) {
			return null;
		}

		SpeedShowResponse response = new SpeedShowResponse();
		JSONObject json = new JSONObject(raw);
		int code = json.optInt("code");
		String message = json.optString("msg");
		response.code = code;
		response.message = message;
		// optBoolean gives false when data is missing or cannot be read as a boolean.
		response.show = json.optBoolean("data");

		return response;
	}
}
