/*
 * Callbacks the presenter uses to show messages and commit outcomes; loading show and dismiss come
 * from LoadingView.
 */
package com.solberel.publish.preview;

import com.solberel.common.LoadingView;
import com.solberel.publish.TaskCreateResult;

/**
 * 预览界面
 */

public interface PreviewView extends LoadingView {

	void showMessage(String msg);

	/**
	 * 提交发布成功
	 *
	 * @param result 提交结果
	 */
	void onCommitSuccess(TaskCreateResult result);

	/**
	 * 提交发布失败
	 */
	void onCommitFailed(Integer code, String message);
}
