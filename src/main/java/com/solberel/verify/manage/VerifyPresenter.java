/*
 * Drives the verify-management screens by running TaskOrderApi calls on the io scheduler and
 * handing the results to a TaskManageView on the Android main thread. It serves three paged lists:
 * complaints, task orders filtered by a status array, and task orders with status 0. Each list has
 * a refresh that loads page 1 and a load-more that asks for the page after pageIndex. Every
 * refresh also reloads the task counts. Single actions such as revoke, submit, audit and batch
 * approve show a loading state and report the response code back to the view. onAction tears
 * everything down.
 */
package com.solberel.verify.manage;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.SubmitReportResult;
import com.solberel.common.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class VerifyPresenter extends ActionCallback {

	/**
	 * Rows requested per page by every paged call.
	 */
	private static final int PAGE_SIZE = 10;

	private TaskManageView view;
	private TaskOrderApi model;

	private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
	private Context context = null;

	/**
	 * Number of the last page shown. It is shared by all three lists, so a load-more continues
	 * from whichever refresh ran last.
	 */
	private int pageIndex = 1;

	/**
	 * Holds only the current refresh request, kept apart from the composite so that a new refresh
	 * can cancel the previous one alone.
	 */
	private rx.Subscription loadSubscription = null;

	public VerifyPresenter(TaskManageView view, Context context) {
		this.view = view;
		this.context = context;
		model = new TaskOrderApi();
	}

	/**
	 * A response is treated as valid only when it is non-null with code 0. Anything else goes to
	 * view.showError. A thrown error also ends any pending load-more with finishLoadMore(false).
	 */
	private void loadVerifyStatus(String searchText) {
		subscriptions.add(model.getTaskCount(searchText)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<TaskOrderCount>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						view.finishLoadMore(false);
						view.showMessage("服务器开小差，请稍后再试~");
					}

					@Override
					public void onNext(TaskOrderCount data) {
						// Code 0 means success for every response type this presenter checks.
						if (null != data && data.code == 0) {
							view.showTaskOrderCount(data);
						} else {
							view.showError();
						}
					}
				}));
	}

	/**
	 * Dismisses loading, then cancels every pending request. Because subscriptions is left null,
	 * none of the methods that add to it may be called afterwards.
	 */
	@Override
	public void onAction() {
		view.dismissLoading();

		// Unsubscribe subscriptions.
		if (null != subscriptions && !subscriptions.isUnsubscribed()) {
			subscriptions.unsubscribe();
			subscriptions = null;
		}

		// Unsubscribe load subscriptions.
		if (null != loadSubscription && !loadSubscription.isUnsubscribed()) {
			loadSubscription.unsubscribe();
			loadSubscription = null;
		}
	}

	//--------------------------------- complaint page -----------------------------------//

	public void refreshReports(String searchText) {
		// Starts over at page 1, so the next load-more asks for page 2.
		pageIndex = 1;
		view.showNoMore();
		loadVerifyStatus(searchText);

		// Cancels a refresh still in flight, so its callbacks cannot reach the view after this
		// newer one begins.
		if (null != loadSubscription && !loadSubscription.isUnsubscribed()) {
			loadSubscription.unsubscribe();
			loadSubscription = null;
		}
		loadSubscription = model.getComplaintPage(pageIndex, PAGE_SIZE, searchText)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.doOnSubscribe(new rx.functions.Action0() {
					@Override
					public void call() {
						view.showEmptyView();
					}
				})
				.subscribe(new rx.Subscriber<ReportListResult>() {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			view.showLoading();
			view.showMessage("服务器开小差，请稍后再试~");
			view.onRefreshEnd();
		}

		@Override
		public void onNext(ReportListResult data) {
			view.showLoading();
			// An empty first page ends the refresh without calling appendComplaintList. Rows are
			// handed over only when the page holds at least one item.
			if (null != data && data.code == 0) {
				if (null == data.items || data.items.size() == 0) {
					view.onRefreshEnd();
				} else {
					view.appendComplaintList(data);
				}
			} else {
				view.showMessage("糟糕，数据跑丢了，请重试~");
				view.onRefreshEnd();
			}
		}
		});
	}

	public void loadMoreReports(String searchText) {
		// Asks for pageIndex + 1 but does not advance pageIndex yet. For example, after a refresh
		// (pageIndex 1) this requests page 2, and only a non-empty reply sets pageIndex to 2, so
		// the next call asks for page 3.
		subscriptions.add(model.getComplaintPage(pageIndex + 1, PAGE_SIZE, searchText)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<ReportListResult>() {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			view.finishLoadMore(false);
			view.showMessage("服务器开小差，请稍后再试~");
		}

		@Override
		public void onNext(ReportListResult data) {
			if (null != data && data.code == 0) {
				if (null != data.items && data.items.size() != 0) {
					// Advancing only after a non-empty page means that a failed or empty load-more
					// will request the same page again next time.
					pageIndex++;
					view.finishLoadMore(false);
					view.showComplaintList(data);
				} else {
					// Marks the end of the list once the last page has been reached.
					view.finishLoadMore(true);
					view.showMessage("没有更多数据了哦~");
				}
			} else {
				view.finishLoadMore(false);
				view.showMessage("糟糕，数据跑丢了，请重试~");
			}
		}
		}));
	}

	/**
	 * Calls revokeComplaint for the given id. On success it hands the result and id back to the
	 * view.
	 */
	public void revokeComplaint(final String complaintId) {
				subscriptions.add(model.revokeComplaint(complaintId)
								.subscribeOn(rx.schedulers.Schedulers.io())
								.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
								.doOnSubscribe(new rx.functions.Action0() {
				@Override
				public void call() {
					view.showLoading("请稍候...");
				}
			})
			.subscribe(new rx.Subscriber<SubmitReportResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				view.dismissLoading();
				view.showMessage("服务器开小差，请稍后再试~");
			}

			@Override
			public void onNext(SubmitReportResult data) {
				view.dismissLoading();
				// A null body, a non-zero code and success each get their own handling. For a
				// non-zero code the server's own message is shown.
				if (null == data) {
					view.showMessage("请求失败，服务器无响应");
				} else if (data.code != 0) {
					view.showMessage(data.message);
				} else {
					view.showComplaintResult(data, complaintId);
				}
			}
			}));
}

	/**
	 * Calls submitComplaint for the given id and shows the returned detail on success.
	 */
	public void submitComplaint(String complaintId) {
				subscriptions.add(model.submitComplaint(complaintId)
								.subscribeOn(rx.schedulers.Schedulers.io())
								.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
								.doOnSubscribe(new rx.functions.Action0() {
									@Override
									public void call() {
										view.showLoading("请稍候...");
									}
								})
								.subscribe(new rx.Subscriber<SubmitReportResult>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {
									view.dismissLoading();
									view.showMessage("服务器开小差，请稍后再试~");
								}

								@Override
								public void onNext(SubmitReportResult data) {
								view.dismissLoading();
								if (null == data) {
									view.showMessage("请求失败，服务器无响应");
								} else if (data.code != 0) {
									view.showMessage(data.message);
								} else {
									view.showComplaintDetail(data);
								}
					}
					}));
		}

	//---------------------------------- batch approve -------------------------------//

	public void batchApprove(JSONObject requestParam) {
		// This call passes no id back. On success it shows a fixed message and calls
		// view.showRetry.
		subscriptions.add(model.agreeBatch(requestParam).subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.doOnSubscribe(new rx.functions.Action0() {
					@Override
					public void call() {
						view.showLoading("请稍候...");
					}
				})
				.subscribe(new rx.Subscriber<ApiResponse>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								view.dismissLoading();
								view.showMessage("服务器开小差，请稍后再试~");
							}

							@Override
							public void onNext(ApiResponse data) {
								view.dismissLoading();
								if (null == data) {
									view.showMessage("服务器开小差，请稍后再试~");
								} else if (data.code != 0) {
									view.showMessage(data.message);
								} else {
									view.showMessage("批量审核成功");
									view.showRetry();
								}
							}
						}));
	}

	/**
	 * Audits one task order. The orderId is passed back so the view can find the audited row.
	 */
	public void auditTaskOrder(final String orderId) {
		subscriptions.add(model.auditTaskOrder(orderId)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.doOnSubscribe(new rx.functions.Action0() {
					@Override
					public void call() {
						view.showLoading("请稍候...");
					}
				})
				.subscribe(new rx.Subscriber<SimpleResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						view.dismissLoading();
						view.showMessage("服务器开小差，请稍后再试~");
					}

					@Override
					public void onNext(SimpleResult data) {
						// Loading is dismissed before the result is checked, so it ends on every
						// outcome that reaches onNext.
						view.dismissLoading();
						if (null == data) {
							view.showMessage("请求失败，服务器无响应");
						} else if (data.code != 0) {
							view.showMessage(data.message);
						} else {
							view.showAuditResult(data, orderId);
						}
					}
				}));
	}

	/**
	 * status is passed unchanged to getTaskOrders. A later loadMoreWaitCommit should pass the same
	 * array, or its pages would come from a different filter.
	 */
	public void refreshWaitCommit(final int[] status, String searchText) {
		pageIndex = 1;
		view.showNoMore();
		loadVerifyStatus(searchText);

		if (null != loadSubscription && !loadSubscription.isUnsubscribed()) {
			loadSubscription.unsubscribe();
			loadSubscription = null;
		}

	// The same refresh flow as refreshReports, but a non-empty first page goes to
	// view.appendOrderList.
	loadSubscription = model.getTaskOrders(status, searchText, pageIndex, PAGE_SIZE)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.doOnSubscribe(new rx.functions.Action0() {
					@Override
					public void call() {
						view.showEmptyView();
					}
	})
			.subscribe(new rx.Subscriber<TaskOrderListResult>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					view.showLoading();
					view.showMessage("服务器开小差，请稍后再试~");
					view.onRefreshEnd();
				}

				@Override
				public void onNext(TaskOrderListResult data) {
					view.showLoading();
					if (null != data && data.code == 0) {
						if (null == data.items || data.items.size() == 0) {
							view.onRefreshEnd();
						} else {
							view.appendOrderList(data);
						}
					} else {
						view.showMessage("糟糕，数据跑丢了，请重试~");
						view.onRefreshEnd();
					}
				}
				});
	}

	public void loadMoreWaitCommit(final int[] status, String searchText) {
				// Pages by pageIndex + 1 in the same way as loadMoreReports, and delivers rows
				// through view.showSearchOrders.
				subscriptions.add(model.
				getTaskOrders(status, searchText, pageIndex + 1, PAGE_SIZE)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<TaskOrderListResult>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					view.finishLoadMore(false);
					view.showMessage("服务器开小差，请稍后再试~");
				}

				@Override
				public void onNext(TaskOrderListResult data) {
					if (null != data && data.code == 0) {
						if (null != data.items && data.items.size() != 0) {
							pageIndex++;
							view.finishLoadMore(false);
							view.showSearchOrders(data);
						} else {
							view.finishLoadMore(true);
							view.showMessage("没有更多数据了哦~");
						}
					} else {
						view.finishLoadMore(false);
						view.showMessage("糟糕，数据跑丢了，请重试~");
					}
				}
			}));
	}

	public void refreshRecords(String searchText) {
		pageIndex = 1;
		view.showNoMore();
		loadVerifyStatus(searchText);

		if (null != loadSubscription && !loadSubscription.isUnsubscribed()) {
			loadSubscription.unsubscribe();
			loadSubscription = null;
		}

		// Records are the task orders with status 0. The array is built here rather than taken
		// from the caller.
		loadSubscription = model.getTaskOrders(new int[] { 0 }, searchText, pageIndex, PAGE_SIZE)
			.subscribeOn(rx.schedulers.Schedulers.io())
			.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.doOnSubscribe(new rx.functions.Action0() {
				@Override
				public void call() {
					view.showEmptyView();
				}

		})
    .subscribe(new rx.Subscriber<TaskOrderListResult>() {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			view.showLoading();
			view.showMessage("服务器开小差，请稍后再试~");
			view.onRefreshEnd();
		}

	@Override
	public void onNext(TaskOrderListResult data) {
		view.showLoading();
		if (null != data && data.code == 0) {
			if (null == data.items || data.items.size() == 0) {
				view.onRefreshEnd();
			} else {
				// Unlike the other two refreshes, a non-empty first page goes to
				// view.showRefreshedOrders.
				view.showRefreshedOrders(data);
			}
		} else {
			view.showMessage("糟糕，数据跑丢了，请重试~");
			view.onRefreshEnd();
		}
		}
		});
	}

	public void loadMoreRecords(String searchText) {
				// Uses the same fixed status 0 filter as refreshRecords, so the pages line up with
				// the refreshed list.
				subscriptions.add(model.getTaskOrders(new int[] { 0 }, searchText, pageIndex + 1, PAGE_SIZE)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<TaskOrderListResult>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					view.finishLoadMore(false);
					view.showMessage("服务器开小差，请稍后再试~");
				}

				@Override
				public void onNext(TaskOrderListResult data) {
					if (null != data && data.code == 0) {
						if (null != data.items && data.items.size() != 0) {
							pageIndex++;
							view.finishLoadMore(false);
							view.showOrderList(data);
						} else {
							view.finishLoadMore(true);
							view.showMessage("没有更多数据了哦~");
						}
					} else {
						view.finishLoadMore(false);
						view.showMessage("糟糕，数据跑丢了，请重试~");
					}
				}
			}));
	}
}
