/*
 * Drives the mission manage screen. Each public method starts one request on MissionApi2 and turns
 * its outcome into calls on MissionDetailView; for the avatar, that request is preceded by a local
 * image step and an upload. Outcomes usually split four ways: a transport error, a null reply, a
 * non-zero code, and a code-0 success, each with its own view call. refreshTaskList and
 * loadTaskList share pendingSubscription, so a newer list load cancels an older one. Every other
 * request, load-more included, accumulates in subscriptions, and onAction tears both down. pageNo
 * is the state that the three list loads share.
 */
package com.solberel.missionmanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserInfo;
import com.solberel.missionmanage.detail.StopResult;
import com.solberel.util2.PicUtils;
import com.solberel.util2.UriUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.Observable;
import rx.functions.Func1;

import java.io.File;

/**
 * Presenter for the mission manage screen. Each call runs a network request on a background
 * scheduler and delivers the result on the main thread, then reports to the view.
 * Paged list loads go through pendingSubscription; all other requests go into subscriptions.
 */
public class TaskManagePresenter extends ActionCallback {
    private MissionDetailView view = null;
    private MissionApi2 model = null;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Context context = null;
    /**
     * Number of the last list page shown. It starts at 1, is reset by refreshTaskList, and is
     * advanced only by a load-more page that arrives with items.
     */
    private int pageNo = 1;

    /**
     * Holds only the list load started by refreshTaskList or loadTaskList, so starting either one
     * cancels whichever is still running.
     */
    private Subscription pendingSubscription = null;


    public TaskManagePresenter(MissionDetailView view, Context context) {
        this.view = view;
        this.context = context;
        model = new MissionApi2();
    }


    /**
     * Teardown hook: dismisses any loading indicator and unsubscribes every in-flight request so
     * their callbacks stop reaching the view. Both fields are set to null afterwards, and the null
     * checks let a repeated call pass without effect.
     */
    @Override
    public void onAction() {
        view.dismissLoading();

        if(subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        if(pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
            pendingSubscription = null;
        }

    }


    /**
     * Requests the page after pageNo without changing pageNo first; pageNo moves forward only when
     * that page arrives with items. With pageNo at 1, the call fetches page 2, and after a
     * non-empty reply the next call fetches page 3. An error, a non-zero code or an empty page
     * leaves pageNo at 1, so the next call asks for page 2 again.
     */
    public void loadMoreTasks(int[] status) {
        subscriptions.add(model.findTasks(pageNo + 1, status)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MissionListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.finishLoadMore(false);
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionListResult result) {
                        if (result == null) {
                            view.finishLoadMore(false);
                            view.showError("糟糕，数据跑丢了，请重试~");
                        } else if (result.code != 0) {
                            view.finishLoadMore(false);
                            view.showError(result.message);
                        } else {
                            if (result.missions != null && result.missions.size() != 0) {
                                ++pageNo;
                                view.finishLoadMore(false);
                                view.showMissionUpdate(result);
                            } else {
                                // The empty-page branch marks the end of the list, while every other
                                // outcome only ends the load-more.
                                view.finishLoadMore(true);
                                view.showError("没有更多数据了哦~");
                            }
                        }
                    }
                }));
    }


    /**
     * Fetches the fund account with no loading indicator, since the subscribe hook is empty. A
     * code-0 TaskInfo goes to showUserFund; null and non-zero replies become error messages.
     */
    public void loadBalanceAccount() {
        subscriptions.add(model
                .fetchFund()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<TaskInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskInfo result) {
                        if (result == null) {
                            view.showError("获取用户资金账户失败~请重试");
                        } else if (result.code != 0) {
                            view.showError(result.message);
                        } else {
                            view.showUserFund(result);
                        }
                    }
                }));
    }

    /**
     * Fetches a MissionUpdate from getTaskItem using the given task id and user id and passes it
     * to showSummary on success.
     */
    public void refreshTaskItem(String taskId, String userId) {
        subscriptions.add(model.getTaskItem(taskId, userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<MissionUpdate>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionUpdate result) {
                        // A null reply shows the same fixed text as a transport failure, while a
                        // non-zero code shows the server's own message.
                        if (result == null) {
                            view.showError("服务器开小差，请稍后再试~");
                        } else if (result.code != 0) {
                            view.showError(result.message);
                        } else {
                            view.showSummary(result);
                        }
                    }
                }));
    }


    /**
     * reload ongoing mission item status
     * must contain taskCode argument
     */
    public void refreshOngoingProgress(final String taskCode) {
        // The indicator shown when the request subscribes is dismissed first in both onError and
        // onNext, so it is cleared whatever the outcome. taskCode is captured and handed back with
        // the result, so the view can tell which task the figures belong to.
        subscriptions.add(model.refreshTaskRemain(taskCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskRemainResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskRemainResult remainResult) {
                        view.dismissLoading();
                        if (remainResult == null) {
                            view.showError("获取进行中刷新数据失败，服务器无响应");
                        } else if (remainResult.code != 0) {
                            view.showError(remainResult.message);
                        } else {
                            //show result for ui
                            view.showTaskRemain(remainResult, taskCode);
                        }
                    }
                }));
    }


    /**
     * A null reply and a non-zero code collapse into one fixed message here, so the server's own
     * message is never shown. Only a code-0 reply reaches showBalance.
     */
    public void loadUserInfo() {
        subscriptions.add(model.getUserInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (userInfo == null || userInfo.code != 0) {
                            view.showError("获取用户信息失败");
                        } else {
                            view.showBalance(userInfo);
                        }
                    }
                }));
    }


    public void giveUpTask(String taskId) {
        // Deletes the task by id behind a loading indicator, and a code-0 reply is passed whole to
        // showRecommendation.
        subscriptions.add(model.deleteTask(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ActionResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ActionResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("放弃失败，服务器无响应");
                        } else if (result.code != 0) {
                            view.showError(result.message);
                        } else {
                            view.showRecommendation(result);
                        }
                    }
                }));
    }


    /**
     * Sends the item's taskCode behind a loading indicator. On code 0 the view receives the item
     * that was passed in, not anything taken from the reply.
     */
    public void pauseTask(final MissionListResult.MissionItem item) {
        subscriptions.add(model.pauseTask(item.taskCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskOperationResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskOperationResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("暂停失败，服务器无响应");
                        } else if (result.code != 0) {
                            view.showError(result.message);
                        } else {
                            view.showDetailItemRefresh(item);
                        }
                    }
                }));
    }


    /**
     * Same flow as pauseTask but through recoverTask, ending in showDetailItem with the original
     * item.
     */
    public void resumeTask(final MissionListResult.MissionItem item) {
        subscriptions.add(model.recoverTask(item.taskCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<MissionSimpleResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionSimpleResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("恢复失败，服务器无响应");
                        } else if (result.code != 0) {
                            view.showError(result.message);
                        } else {
                            view.showDetailItem(item);
                        }
                    }
                }));
    }


    /**
     * Same flow again through slowDownTask, with the reply read as a plain ApiResponse. Success
     * calls showDetailItemUpdate with the original item.
     */
    public void slowDownTask(final MissionListResult.MissionItem item) {
        subscriptions.add(model.slowDownTask(item.taskCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResponse baseResult) {
                        view.dismissLoading();
                        if (baseResult == null) {
                            view.showError("恢复失败，服务器无响应");
                        } else if (baseResult.code != 0) {
                            view.showError(baseResult.message);
                        } else {
                            view.showDetailItemUpdate(item);
                        }
                    }
                }));
    }

    public void speedUpTask(final MissionListResult.MissionItem item) {
        // This calls speedUpTask, and on success the view marks the item as quick-reviewed.
        subscriptions.add(model.speedUpTask(item.taskCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResponse baseResult) {
                        // Dismissing before the checks keeps the indicator from outliving the
                        // request. A code-0 reply hands the original item to
                        // showDetailItemRemoveSuccess.
                        view.dismissLoading();
                        if (baseResult == null) {
                            view.showError("服务器开小差，请稍后再试~");
                        } else if (baseResult.code != 0) {
                            view.showError(baseResult.message);
                        } else {
                            view.showDetailItemRemoveSuccess(item);
                        }
                    }
                }));
    }


    /**
     * Unlike the other task actions, a non-zero code does not produce an error message: the whole
     * StopResult goes to showDetailRecord, and a code-0 reply goes to showRecordDetail. Only a
     * null reply or a transport error shows a message here.
     */
    public void endTask(String taskId) {
        subscriptions.add(model.stopTask(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<StopResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(StopResult result) {
                        view.dismissLoading();
                        if (result == null) {
                            view.showError("结束失败，服务器无响应");
                        } else if (result.code != 0) {
                            view.showDetailRecord(result);
                        } else {
                            view.showRecordDetail(result);
                        }
                    }
                }));
    }


    /**
     * Chains three steps into one ApiResponse: read the picked image into a bitmap, upload it,
     * then record the upload for the item through modifyAvatar. Because subscribeOn comes after
     * both flatMaps, the decode, the JPEG write and the upload all run on the io scheduler, not
     * the main thread. No loading indicator is shown, and a code-0 reply is announced through
     * showError with a success text.
     */
    void uploadAvatar(Uri headImgUri, final MissionListResult.MissionItem item) {
        subscriptions.add(Observable
                .just(headImgUri)
                .flatMap(new Func1<Uri, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Uri uri) {
                        // Reads the image at the Uri's resolved path through PicUtils with the
                        // arguments given here. The resulting bitmap, not the picked file itself,
                        // is what gets saved and uploaded.
                        Bitmap bitmap = PicUtils.loadScaledArgb4444(UriUtils.getPath(context,
                                uri), 256, 256 * 1024);
                        // The temporary JPEG always goes to the same file name in the storage
                        // directory, so each call overwrites the previous one.
                        String fpath = new File(StorageUtils.getStorageDir(context)
                                .getAbsolutePath(), "head_img_temp.jpg")
                                .getAbsolutePath();
                        boolean ret = PicUtils.saveBitmapAsJpeg(fpath, bitmap, 100);
                        // 压缩文件上传
                        UploadResult result = null;
                        // The upload is attempted only when the JPEG was written; a failed save
                        // leaves result null.
                        if (ret) {
                            result = OssUploader.getInstance(context)
                                    .uploadPortrait(fpath);
                        }


                        // A missing result or an empty url becomes a null item rather than an
                        // error, so failures travel down the chain as null.
                        if (result != null && !TextUtils.isEmpty(result.url)) {
                            return Observable.just(result);
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .flatMap(new Func1<UploadResult, Observable<ApiResponse>>() {
                    @Override
                    public Observable<ApiResponse> call(UploadResult result) {
                        // A null from the upload step skips modifyAvatar and is passed on, and the
                        // subscriber reports it as a failed change.
                        if (result == null) {
                            return Observable.just(null);
                        } else {
                            return model.modifyAvatar(result, item);
                        }
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResponse result) {
                        if (result == null) {
                            view.showError("修改失败，请重试");
                        } else if (result.code != 0) {
                            view.showError(result.message);
                        } else {
                            view.showError("修改成功");
                        }
                    }
                }));
    }


    /**
     * reloads the task list starting from the first page
     */
    public void refreshTaskList(int[] status) {
        // Resetting pageNo first means a later loadMoreTasks asks for page 2 and loadTaskList
        // reloads page 1.
        pageNo = 1;
        //will cancel older request
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
            pendingSubscription = null;
        }
        // The new request takes the cancelled one's place in pendingSubscription. Its subscribe
        // hook calls showNetworkError as the request starts, and both outcomes call hideContent
        // before anything else.
        pendingSubscription = model.findTasks(pageNo, status)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showNetworkError();
                    }
                })
                .subscribe(new Subscriber<MissionListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideContent();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionListResult result) {
                        view.hideContent();
                        if (result == null) {
                            // Server-level failures go through showMessage, while a transport
                            // error uses showError. A code-0 reply with no missions also becomes a
                            // message rather than an empty list.
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                        } else if (result.code != 0) {
                            view.showMessage(result.message);
                        } else {
                            if (result.missions != null && result.missions.size() != 0) {
                                // A non-empty first page goes to showMissionDetailRefresh, where
                                // loadTaskList calls showMissionDetail instead.
                                view.showMissionDetailRefresh(result);
                            } else {
                                view.showMessage("暂无此类任务哦~");
                            }
                        }
                    }
                });
    }


    /**
     * loads the task list for the current page
     */
    public void loadTaskList(int[] status) {
        //will cancel older request
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
            pendingSubscription = null;
        }
        // pageNo is left as it is, so after two successful load-more pages this reloads page 3
        // alone, not pages 1 to 3. Otherwise the flow matches refreshTaskList.
        pendingSubscription = model.findTasks(pageNo, status)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showNetworkError();
                    }
                })
                .subscribe(new Subscriber<MissionListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideContent();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionListResult result) {
                        view.hideContent();
                        if (result == null) {
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                        } else if (result.code != 0) {
                            view.showMessage(result.message);
                        } else {
                            if (result.missions != null && result.missions.size() != 0) {
                                view.showMissionDetail(result);
                            } else {
                                view.showMessage("暂无此类任务哦~");
                            }
                        }
                    }
                });
    }

}
