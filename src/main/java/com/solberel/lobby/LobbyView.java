/*
 * Lists the callbacks LobbyPresenter uses to push lobby data and errors to the screen. Each kind
 * of data has its own success and error pair, so a failure in one section can be shown apart from
 * the others.
 */
package com.solberel.lobby;

import android.text.SpannableString;

import com.solberel.common.LoadingView;
import com.solberel.common.category.CategoryListResponse;
import com.solberel.task.TaskListResponse;

import java.util.List;

/**
 * 大厅页面的接口
 */

public interface LobbyView extends LoadingView {
	/**
	 * 设置加载更多的状态，true 表示没有更多数据
	 */
	void finishLoadMore(boolean noMoreData);

	/**
	 * 显示Toast
	 */
	void showToast(String message);

	/**
	 * 显示任务列表
	 */
	void showTaskList(TaskListResponse response);

	/**
	 * 增加任务列表
	 */
	void appendTasks(TaskListResponse response);

	void showEmptyView();

	/**
	 * 显示任务列表错误
	 */
	void showTaskError(String message);

	/**
	 * 显示公告
	 */
	void showNotices(List<SpannableString> notices, List<String> taskIds);

	/**
	 * 显示公告错误
	 */
	void showNoticeError(String message);

	/**
	 * 加载任务类型列表
	 */
	void showTaskTypes(CategoryListResponse response);

	void showTaskTypeError(String message);

	/**
	 * 加载极速审核状态信息
	 */
	void showSpeedStatus(SpeedShowResponse response);

	/**
	 * Gets either a fixed fallback text or the msg read by SpeedShowParser, which is an empty
	 * string when the server sent none.
	 */
	void showSpeedError(String message);

	/**
	 * 显示Loading 页面
	 */
	void showLoading();

	/**
	 * 隐藏Loading 页面
	 */
	void hideLoading();
}
