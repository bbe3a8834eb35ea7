/*
 * Connects the fast-modify screen to TaskModifyApi. Each request runs on the io scheduler and is
 * observed on the Android main thread. It shows a loader when subscribed and dismisses it in
 * onNext or onError. A reply with a non-zero code is shown as a toast carrying the server message.
 * taskData is shared state: an upload sets its openUrl, clearQrcode empties it, loadTaskDetail
 * replaces the whole object, and getQrcodeUrl reads it when the screen commits.
 */
package com.solberel.missionmanage.modify;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail;
import com.solberel.publish.TaskInfo;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MissionFastModifyPresenter extends ActionCallback {
    private TaskModifyApi apiService;

    /**
     * Collects every in-flight request so onAction can cancel them all at once; onAction also sets
     * this field to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private Context context = null;

    private MissionFastModifyView view;

    /**
     * Starts as a fresh TaskInfo, so getQrcodeUrl returns TaskInfo's default openUrl until an
     * upload, clear or detail load changes it.
     */
    private TaskInfo taskData = new TaskInfo();
    private List<MissionStep> imageItems = new ArrayList<>();

    @Override
    public void onAction() {
        // Dismisses the loader, then unsubscribes every pending request so none of their callbacks
        // reach the view afterwards.
        view.dismissLoading();

        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public class NoopClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    public MissionFastModifyPresenter(MissionFastModifyView view, Context context) {
        this.view = view;

        this.context = context;
        // The context goes to TaskModifyApi, whose upload casts it to BaseActivity, so it must be
        // one for uploads to work.
        apiService = new TaskModifyApi(context);
    }

    public void clearQrcode() {
        // The URL is emptied before the view is updated, so a commit right after a delete is
        // rejected as having no QR image.
        taskData.openUrl = "";
        view.clearQrcode();
    }

    public void loadTaskDetail(String taskId) {
        subscriptions.add(apiService.getTaskDetail(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskDetail>() {
                    @Override
                    public void onNext(TaskDetail taskDetail) {
                        view.dismissLoading();

                        // When the detail is null or its code is non-zero, taskData is left as it
                        // was.
                        if (taskDetail == null) {
                            view.showToast("获取任务详情失败，请重试");
                            return;
                        }

                        if (taskDetail.code != 0) {
                            view.showToast(taskDetail.message);
                            return;
                        }

                        // Replaces the whole object, so getQrcodeUrl then reads the openUrl built
                        // by fromDetail rather than one set by an earlier upload.
                        taskData = TaskInfo.fromDetail(taskDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    public String getQrcodeUrl() {
        return taskData.openUrl;
    }

    public void commitModify(String taskId, String openUrl) {
        // The same parameter carries either the uploaded QR image URL or the typed link.
        subscriptions.add(apiService.changeTaskLink(taskId, openUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        view.dismissLoading();

                        // A null response and a non-zero code both stop here with a toast, so
                        // onModifySuccess runs only for code 0.
                        if (response == null) {
                            view.showToast("任务修改失败，请重试");
                            return;
                        }

                        if (response.code != 0) {
                            view.showToast(response.message);
                            return;
                        }

                        view.onModifySuccess(response);

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }

                }));
    }

    /**
     * requestCode is kept only to decide, in onNext, whether the result updates the preview and
     * the stored URL.
     */
    public void uploadQrcode(Uri uri, final int requestCode) {
        subscriptions.add(apiService.uploadQrcode(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("图片上传中, 请稍候...");
                    }
                }).subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {
                        view.dismissLoading();
                        // Only the fast-modify screen's REQUEST_CODE_PHOTO is handled; other codes
                        // leave the preview and stored URL untouched.
                        if (requestCode == MissionFastModifyActivity.REQUEST_CODE_PHOTO) {
                            view.showQrcode(result);
                            // A null result stores an empty string, so a later commit asks the
                            // user to upload an image.
                            taskData.openUrl = result != null ? result.url : "";
                        } else
                        if (requestCode == 61) {
                            view.showQrcode(result);
                            taskData.openUrl = result != null ? result.url : "";
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }

                }));
    }

    /**
     * A listener that ignores clicks, like NoopClickListener above.
     */
    private DialogInterface.OnClickListener emptyClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

}
