/*
 * Drives the mission screens. Each public method starts a TaskApi request on the io scheduler,
 * receives the result on the Android main thread and turns the response into MyMissionView calls.
 * Every subscription goes into one CompositeSubscription, so onAction can cancel all work still in
 * flight. The task list and the report list share one pageIndex: the refresh methods reset it to
 * 1, and the load-more methods request pageIndex + 1 and advance it only when that page holds
 * items. A result code of 0 means success, any other code shows the server message, and a null
 * result or an error shows a fixed toast.
 */
package com.solberel.mymission;

import android.content.Context;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.domission.MissionCancelResult;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.SubmitReportResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionPresenter extends ActionCallback {
    /**
     * Number of items requested per page by both the task and the report list endpoints.
     */
    private static final int PAGE_SIZE = 10;
    private MyMissionView view;
    /**
     * Holds every request this presenter starts. onAction unsubscribes it and then sets it to
     * null, so no request method may be called after onAction.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private TaskApi service;
    private Context context = null;
    /**
     * Last page shown so far, shared by the task and report lists. It starts at 1 because the
     * refresh methods always load page 1.
     */
    private int pageIndex = 1;

    public MissionPresenter(MyMissionView view, Context context) {
        this.view = view;
        this.context = context;

        service = new TaskApi();
    }

    @Override
    public void onAction() {
        // The null check makes a second onAction do nothing, since the first one already cleared
        // the field.
        if (null != subscriptions && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * 领取任务
     */
    public void claimTask(String taskOrderId) {
        // doOnSubscribe shows the loading dialog as the request starts. Both onNext and onError
        // dismiss it, so it never outlives the request, and onCompleted stays empty because all
        // handling happens in onNext.
        subscriptions.add(service.acceptTask(taskOrderId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers
                .mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                view.showLoading("请稍候...");
            }
        }).subscribe(new rx.Subscriber<MissionResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(MissionResponse result) {
                view.dismissLoading();
                if (result == null) {
                    view.showToast("无法领取任务，请重试。");
                } else {
                    if (result.code != 0) {
                        // Result code 3054 opens a confirm dialog with the server message and two
                        // button labels instead of a toast. Any other nonzero code only toasts the
                        // message.
                        if (result.code == 3054) {
                            view.showConfirmDialog(result.message, "我要升级", "我知道了");
                        } else {
                            view.showToast(result.message);
                        }
                    } else {
                        view.onReceiveSuccess(result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("服务器开小差，请稍后再试~");
            }
        }));
    }

    /**
     * 加载更多
     */
    public void loadMoreTasks(int[] status) {
        // Example: after a refresh pageIndex is 1, so this call requests page 2. pageIndex becomes
        // 2 only if page 2 comes back with items, so a failed or empty load can be retried for the
        // same page.
        int nextPage = pageIndex + 1;
        subscriptions.add(service.findTaskOrders(status, nextPage, PAGE_SIZE).subscribeOn(rx.schedulers.Schedulers
                .io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<MissionPage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(MissionPage result) {
                        // A null result or a nonzero code ends the load with false, so the list is
                        // not marked as finished and the user can try again.
                        if (result == null || result.code != 0) {
                            view.finishLoadMore(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            return;
                        }

                        // An empty page is passed to finishLoadMore(true), which marks the end of
                        // the list. Errors pass false so loading more stays possible.
                        if (result.resultList == null || result.resultList.size() == 0) {
                            view.finishLoadMore(true);
                            view.showToast("没有更多数据了哦~");
                        } else {
                            // Advanced only for a non-empty page, and before the view receives the
                            // rows.
                            pageIndex++;
                            view.finishLoadMore(false);
                            view.onMissionListLoaded(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoadMore(false);
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * 加载更多的申诉
     */
    public void loadMoreReports() {
        // Uses the same paging steps as loadMoreTasks and the same shared pageIndex. A refresh of
        // whichever list is shown is what resets it to 1.
        int nextPage = pageIndex + 1;
        subscriptions.add(service.findComplaintPage(nextPage, PAGE_SIZE).subscribeOn(rx.schedulers.Schedulers
                .io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ReportListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ReportListResult result) {
                        // The success test is written the other way round from loadMoreTasks, but
                        // each outcome leads to the same view calls.
                        if (result != null && result.code == 0) {
                            if (result.items == null || result.items.size() == 0) {
                                view.finishLoadMore(true);
                                view.showToast("没有更多数据了哦~");
                            } else {
                                pageIndex++;
                                view.finishLoadMore(false);
                                view.onReportListLoaded(result);
                            }
                        } else {
                            view.finishLoadMore(false);
                            view.showToast("糟糕，数据跑丢了，请重试~");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoadMore(false);
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }

    /**
     * 取消任务
     */
    public void cancelTask(String taskOrderId) {
        // Unlike claimTask, the error toast here adds the throwable's message to the fixed text.
        subscriptions.add(service.cancelTaskOrder(taskOrderId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers
                .mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                view.showLoading("请稍候...");
            }
        }).subscribe(new rx.Subscriber<MissionCancelResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(MissionCancelResult result) {
                view.dismissLoading();
                if (result == null) {
                    view.showToast("取消失败，请重试");
                } else {
                    if (result.code != 0) {
                        view.showToast(result.message);
                    } else {
                        view.onCancelSuccess(result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("取消任务失败:" + e.getMessage());
            }
        }));
    }

    /**
     * 放弃任务
     */
    public void abandonTask(String taskOrderId) {
        // Calls the same cancelTaskOrder endpoint as cancelTask. Only the failure texts and the
        // success callback, onAbandonSuccess instead of onCancelSuccess, differ.
        subscriptions.add(service.cancelTaskOrder(taskOrderId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers
                .mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                view.showLoading("请稍候...");
            }
        }).subscribe(new rx.Subscriber<MissionCancelResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(MissionCancelResult result) {
                view.dismissLoading();
                if (result == null) {
                    view.showToast("放弃任务失败，请重试");
                } else {
                    if (result.code != 0) {
                        view.showToast(result.message);
                    } else {
                        view.onAbandonSuccess(result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("放弃任务失败:" + e.getMessage());
            }
        }));
    }

    /**
     * 刷新任务列表
     */
    public void refreshTasks(int[] status) {
        // pageIndex is reset before the request, and the list is cleared with the no-data hint
        // hidden, so old rows are not shown while page 1 loads.
        pageIndex = 1;
        view.showEmptyList();
        view.hideNoData();
        subscriptions.add(service.findTaskOrders(status, pageIndex, PAGE_SIZE).subscribeOn(rx.schedulers.Schedulers
                .io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
            }
        }).subscribe(new rx.Subscriber<MissionPage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(MissionPage result) {
                view.stopLoading();
                // A failed response and an empty page both end in showNoData. In this method
                // onError does not call showNoData, unlike refreshReports.
                if (result == null || result.code != 0) {
                    view.showToast("糟糕，数据跑丢了，请重试~");
                    view.showNoData();
                    return;
                }

                if (result.resultList == null || result.resultList.size() == 0) {
                    view.showNoData();
                } else {
                    view.onMissionListRefreshed(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.stopLoading();
                view.showToast("服务器开小差，请稍后再试~");
            }
        }));
    }

    /**
     * 刷新申诉列表
     */
    public void refreshReports() {
        // Same reset-then-load order as refreshTasks, applied to the complaint pages.
        pageIndex = 1;
        view.showEmptyList();
        view.hideNoData();
        subscriptions.add(service.findComplaintPage(pageIndex, PAGE_SIZE).subscribeOn(rx.schedulers.Schedulers
                .io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
            }
        }).subscribe(new rx.Subscriber<ReportListResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ReportListResult result) {
                view.stopLoading();
                if (result == null || result.code != 0) {
                    view.showToast("糟糕，数据跑丢了，请重试~");
                    view.showNoData();
                    return;
                }

                if (result.items == null || result.items.size() == 0) {
                    view.showNoData();
                } else {
                    view.onReportListRefreshed(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.stopLoading();
                view.showToast("服务器开小差，请稍后再试~");
                // Unlike refreshTasks, an error here also shows the no-data state.
                view.showNoData();
            }
        }));
    }

    /**
     * Sends revokeComplaint for the given rid. On success it passes rid to onRevokeSuccess
     * together with the result, so the view knows which report the result is for.
     */
    public void loadReportDetail(final String rid) {
        subscriptions.add(service.revokeComplaint(rid).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers
                .mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                view.showLoading("请稍候...");
            }
        }).subscribe(new rx.Subscriber<SubmitReportResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(SubmitReportResult result) {
                view.dismissLoading();
                if (result == null) {
                    view.showToast("请求失败，服务器无响应");
                } else {
                    if (result.code != 0) {
                        view.showToast(result.message);
                    } else {
                        view.onRevokeSuccess(result, rid);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("服务器开小差，请稍后再试~");
            }
        }));
    }

    /**
     * 提交申诉
     */
    public void submitReport(String taskOrderId, String desUserId, String content, String image,
                             String reportType) {
        // A non-empty image becomes a one-element JSON array such as [{"pic":"a.jpg"}]. A null or
        // empty image sends "[]", and if building the JSON throws, the empty catch also leaves
        // "[]".
        String imagesStr = "[]";
        if (!TextUtils.isEmpty(image)) {
            try {
                JSONArray imgs = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("pic", image);
                imgs.put(obj);
                imagesStr = imgs.toString();
            } catch (Exception e) {
            }
        }
        // reportType is passed to the service unchanged.
        subscriptions.add(service.submitComplaint(taskOrderId, desUserId, content, imagesStr,
                reportType).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                view.showLoading("请稍候...");
            }
        }).subscribe(new rx.Subscriber<SubmitReportResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(SubmitReportResult result) {
                view.dismissLoading();
                if (result == null) {
                    view.showToast("请求失败，服务器无响应");
                } else {
                    if (result.code != 0) {
                        view.showToast(result.message);
                    } else {
                        view.onReportSuccess(result);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("服务器开小差，请稍后再试~");
            }
        }));
    }
}
