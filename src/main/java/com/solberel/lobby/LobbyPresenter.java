/*
 * Drives the lobby screen. Each load method asks LobbyRepository for data on the io scheduler,
 * gets the result on the main thread, and passes it to a LobbyView success or error callback.
 * Every subscription goes into one shared CompositeSubscription, so onAction can cancel all
 * pending requests at once. Task paging lives in page: refreshTasks resets it to 1, and
 * loadMoreTasks advances it only when the next page comes back with items.
 */
package com.solberel.lobby;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.solberel.common.ActionCallback;
import com.solberel.common.category.CategoryListResponse;
import com.solberel.common.user.UserStore;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅任务
 */
public class LobbyPresenter extends ActionCallback {
	/**
	 * 订阅的管理
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	private LobbyView view = null;
	private Context context = null;
	private LobbyRepository repository = null;
	/**
	 * Number of the last task page loaded; it starts at 1 and grows by one for each load-more that
	 * returns items.
	 */
	private int page = 1;
	private static final int PAGE_SIZE = 30;
	/**
	 * Read from UserStore in the constructor and used by both refresh and load-more, so a page
	 * size changed later only takes effect in a new presenter.
	 */
	private int pageSize = 10;


	public LobbyPresenter(LobbyView view, Context context) {
		this.view = view;
		this.context= context;
		repository = new LobbyRepository(context);
		pageSize = UserStore.getInstance(context).getPageSize();
	}

	@Override
	public void onAction() {
		// Hides any loading indicator and cancels every request still in flight, so those requests
		// deliver nothing more to the view.
		view.dismissLoading();

		if (subscriptions != null && !subscriptions.isUnsubscribed()) {
			subscriptions.unsubscribe();
			subscriptions = null;
		}
	}

	/**
	 * 加载更多
	 */
	public void loadMoreTasks(String taskType, String walfareType, Integer isNewbie) {
		// Requests the page after the last one loaded, and page only changes in onNext. Example:
		// with page at 1, page 2 is requested; a reply with 10 items moves page to 2, while an
		// empty list leaves it at 1 and reports that there is no more data.
		subscriptions.add(
			repository.fetchTaskList(taskType, walfareType, isNewbie, page + 1, pageSize)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<TaskListResponse>() {
					        @Override
					        public void onNext(TaskListResponse response) {
						        // finishLoadMore takes "no more data", so false means more pages may
						        // follow.
						        if (response != null && response.code == 0) {
							        List<TaskItem> items = response.items;
							        if (items != null && items.size() != 0) {
								        page++;
								        view.finishLoadMore(false);
								        view.appendTasks(response);
							        } else {
								        view.finishLoadMore(true);
								        view.showToast("没有更多数据了哦~");
							        }
						        } else {
							        view.finishLoadMore(false);
							        view.showToast("糟糕，数据跑丢了，请重试~");
						        }
					        }

					        @Override
					        public void onError(Throwable e) {
						        // Network errors do not call finishLoadMore or change page, so the same
						        // page is asked for again.
						        view.showTaskError("获取任务列表失败");
					        }

					        @Override
					        public void onCompleted() {

					        }
				        }
				));
	}

	/**
	 * 加载任务类型数据
	 */
	public void loadTaskTypes() {
		subscriptions.add(
			repository.fetchTaskTypes()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CategoryListResponse>() {
					@Override
					public void onNext(CategoryListResponse response) {
						// A null response gets a fixed message, a nonzero code shows the server's
						// message, and only code 0 reaches showTaskTypes.
						if (response == null) {
							view.showTaskTypeError("获取任务类型列表失败");
						} else if (response.code != 0) {
							view.showTaskTypeError(response.message);
						} else {
							view.showTaskTypes(response);
						}
					}

					@Override
					public void onError(Throwable e) {
						view.showTaskTypeError("获取任务类型列表失败");
					}

					@Override
					public void onCompleted() {

					}
				})
		);
	}

	/**
	 * 加载极速审核状态
	 */
	public void loadSpeedShow() {
		subscriptions.add(
			repository.fetchSpeedShow()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SpeedShowResponse>() {
					@Override
					public void onNext(SpeedShowResponse response) {
						// Same three-way split as for task types: null, then nonzero code, then
						// success.
						if (response == null) {
							view.showSpeedError("获取极速审核状态失败");
						} else if (response.code != 0) {
							view.showSpeedError(response.message);
						} else {
							view.showSpeedStatus(response);
						}
					}

					@Override
					public void onError(Throwable e) {
						view.showSpeedError("获取极速审核状态失败");
					}

					@Override
					public void onCompleted() {

					}
				})
		);
	}

	/**
	 * 加载公告信息
	 */
	public void loadNotices() {
		subscriptions.add(
			repository.fetchNotices()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<NoticeResponse>() {
					@Override
					public void onNext(NoticeResponse response) {
						if (response == null) {
							view.showNoticeError("无法获取首页公告");
						} else if (response.code != 0) {
							view.showNoticeError(response.message);
						} else {
							// Each non-null item becomes one red bracketed label plus its taskId
							// at the same index, so showNotices gets two lists of equal length
							// that match item by item.
							List<NoticeResponse.NoticeItem> list = response.notices;
							List<String> targets = new ArrayList<>();

							// Covers both a missing list and an empty one; NoticeResponse starts
							// with an empty list, so a reply with no data ends up here.
							if (list == null || list.size() == 0) {
								view.showNoticeError("暂无公告");
							} else {
								List<SpannableString> sequences = new ArrayList<>();
								for (int i = 0; i < list.size(); i++) {
									NoticeResponse.NoticeItem item = list.get(i);
									if (item == null) {
										continue;
									}

									// Titles longer than 12 characters are cut to 12 plus an
									// ellipsis, so a 16-character title becomes 15 characters;
									// this also changes the title stored in the response item.
									if (item.taskTitle.length() > 12) {
										item.taskTitle = item.taskTitle.substring(0, 12) + "...";
									}
									StringBuilder builder = new StringBuilder("");
									builder.append("【").append(item.taskTitle).append("】");

									// builder holds exactly 【 + title + 】, so start works out to 0
									// and end to the full length. With the 15-character title
									// above, both sides are 17, and the whole label is red.
									int start = builder.toString().length() - (("" + item.taskTitle).length() + 2);
									int end = builder.toString().length();
									SpannableString sequence = new SpannableString(builder.toString());
									sequence.setSpan(new ForegroundColorSpan(Color.parseColor("#F44848")),
										start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									sequences.add(sequence);
									targets.add(item.taskId);
								}

								view.showNotices(sequences, targets);
							}

						}
					}

					@Override
					public void onError(Throwable e) {
						view.showNoticeError("无法获取首页公告");
					}

					@Override
					public void onCompleted() {

					}
				})
		);
	}

	/**
	 * 加载任务列表
	 */
	public void refreshTasks(String taskType, String walfareType, Integer isNewbie) {
		// 重置分页信息
		page = 1;

		// page is reset before the request is made, so a later load-more asks for page 2 even if
		// this refresh fails.
		subscriptions.add(
			repository.fetchTaskList(taskType, walfareType, isNewbie, 1, pageSize)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						view.showLoading();
					}
				})
				.subscribe(new Observer<TaskListResponse>() {
					@Override
					public void onNext(TaskListResponse response) {
						if (response == null) {
							view.showTaskError("获取任务列表失败");
						} else if (response.code != 0) {
							view.showTaskError(response.message);
						} else {
							view.showTaskList(response);
						}
					}

					@Override
					public void onError(Throwable e) {
						view.showTaskError("获取任务列表失败");
					}

					@Override
					public void onCompleted() {

					}
				})
		);
	}
}
