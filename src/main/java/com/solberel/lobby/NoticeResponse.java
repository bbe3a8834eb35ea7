/*
 * Holds the notice list; notices starts empty, so a reply without data still gives an empty list
 * that is not null.
 */
package com.solberel.lobby;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页最新接单公告
 */

public class NoticeResponse extends ApiResponse {
	public List<NoticeItem> notices = new ArrayList<>();

	public static class NoticeItem {
		public String taskId;
		public String taskTitle;
	}
}
