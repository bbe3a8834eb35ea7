/*
 * Carries whether the lobby shows speed-review status; show stays false unless the parser sets it.
 */
package com.solberel.lobby;

import com.solberel.common.ApiResponse;

/**
 * 是否显示加急审核信息
 */

public class SpeedShowResponse extends ApiResponse {
	public boolean show = false;
}
