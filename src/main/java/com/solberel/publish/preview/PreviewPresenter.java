/*
 * Turns a TaskInfo into JSON, sends it through PublishService, and maps the server's answer onto
 * PreviewView callbacks. The request runs on the io scheduler and results come back on the main
 * thread. The loading indicator is shown on subscribe and dismissed on each outcome. Codes 3048
 * and 5004 go to onCommitFailed, other non-zero codes show the message, and 0 reports success.
 */
package com.solberel.publish.preview;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.publish.TaskCreateResult;
import com.solberel.publish.TaskInfo;
import com.solberel.util2.Logger;

import org.json.JSONObject;

/**
 * 发布预览
 */

public class PreviewPresenter extends ActionCallback {

	private PreviewView view;

	/**
	 * Holds the in-flight request so onAction can cancel it.
	 */
	private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

	private PublishService service;

	private Context context = null;

	public PreviewPresenter(PreviewView view, Context context) {
		this.view = view;
		this.context = context;
		service = new PublishService();
	}

	/**
	 * Hides loading and unsubscribes any pending request, then drops the subscription reference.
	 */
	@Override
	public void onAction() {
		view.dismissLoading();
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	public void commitMission(TaskInfo publisParamObj) {

		JSONObject paramObj = null;
		// A conversion error is only logged; the request is still built from whatever paramObj
		// holds.
		try {
			//转换为json object
			paramObj = publisParamObj.toJson();
		} catch (Exception e) {
			Logger.error("【commitMission】", e.getMessage());
		}
		if (paramObj == null) {
			Logger.error("【commitMission】", "publishParamObj is null");
		}
		// Network work runs on the io scheduler, and view callbacks run on the main thread because
		// of observeOn.
		subscription.add(service.createTask(paramObj)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.doOnSubscribe(new rx.functions.Action0() {
					@Override
					public void call() {
						view.showLoading("请稍候...");
					}
				})
				.subscribe(new rx.Subscriber<TaskCreateResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						view.dismissLoading();
						view.showMessage("服务器开小差，请稍后再试~");
					}

					@Override
					public void onNext(TaskCreateResult taskCreateResult) {
						view.dismissLoading();
						// A null result is reported as a failed publish.
						if (null == taskCreateResult) {
							view.showMessage("任务发布失败，请重试");
							return;
						}

						// 3048 and 5004 both go to onCommitFailed, which shows the balance dialog.
						if (taskCreateResult.code == 3048) {
							view.onCommitFailed(taskCreateResult.code, taskCreateResult.message);
						} else if (taskCreateResult.code == 5004) {
							//发布余额不足
							view.onCommitFailed(taskCreateResult.code, taskCreateResult.message);
						} else if (taskCreateResult.code != 0) {
							view.showMessage(taskCreateResult.message);
						} else {
							view.onCommitSuccess(taskCreateResult);
						}
					}
				}));
	}
}
