/*
 * Turns the JSON body from the notice endpoint into a NoticeResponse, copying code and msg and
 * making one NoticeItem for each entry in the data array.
 */
package com.solberel.lobby;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务公告解析器
 */

public class NoticeParser implements ResponseParser<NoticeResponse> {
	@Override
	public NoticeResponse parse(String raw) throws Exception {
		// An empty body gives null, which LobbyPresenter reports as a notice error.
		if (TextUtils.isEmpty(raw)) {
			return null;
		}

		NoticeResponse response = new NoticeResponse();
		JSONObject json = new JSONObject(raw);

		// optInt gives 0 when code is missing, and 0 is the value the presenter treats as success.
		int code = json.optInt("code");
		String message = json.optString("msg");
		response.code = code;
		response.message = message;

		JSONArray array = json.optJSONArray("data");
		if (array != null && array.length() != 0) {
			List<NoticeResponse.NoticeItem> list = new ArrayList<>();

			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws if an entry is not an object, and that exception propagates
				// out of parse.
				JSONObject item = array.getJSONObject(i);

				if (item != null) {
					// optString gives an empty string for a missing key, so taskTitle is never
					// null from this parser.
					String taskId = item.optString("taskId");
					String taskTitle = item.optString("taskTitle");
					NoticeResponse.NoticeItem notice = new NoticeResponse.NoticeItem();
					notice.taskId = taskId;
					notice.taskTitle = taskTitle;

					list.add(notice);
				}
			}

			response.notices = list;
		}

		return response;
	}
}
