/*
 * Drives the mission detail screen: each public method starts one TaskApi request, or a bitmap
 * encoding, adds its subscription to one shared CompositeSubscription, and reports back through
 * MissionDetailView. Every chain does its work on the io scheduler and shows the loading state
 * when subscribed. On the main thread it then hides the loading state and turns the outcome into
 * either a success callback or an error message. onAction cancels everything still running and
 * must come last, because the shared subscription field is null afterwards.
 */
package com.solberel.missionmanage.detail;

import android.content.Context;
import android.graphics.Bitmap;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;
import com.solberel.missionmanage.ActionResult;
import com.solberel.missionmanage.MissionSimpleResult;
import com.solberel.missionmanage.TaskOperationResult;
import com.solberel.util2.ImageEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MissionDetailPresenter extends ActionCallback {
    private MissionDetailView view;
    /**
     * Holds every request started by this presenter so onAction can cancel them together; each
     * method adds to it and none removes.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private TaskApi taskApi;
    private Context context = null;

    /**
     * Creates its own TaskApi; the view is called back on the main thread from every request.
     */
    public MissionDetailPresenter(MissionDetailView view, Context context) {
        this.view = view;
        this.context = context;
        taskApi = new TaskApi();
    }

    // Hides the loading state and cancels all pending requests.
    @Override
    public void onAction() {
        view.dismissLoading();

        // The null check makes a second onAction do nothing; after this, any request method would
        // dereference the null field, so no requests may follow.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Reads the QR code in the bitmap on the io scheduler and hands its text to the view on the
     * main thread.
     */
    public void encodeAndSend(final Bitmap bitmap) {
        // Observable.create is cold, so nothing runs until the subscribe below, and each
        // subscription encodes the bitmap again.
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on the io thread because of subscribeOn below; the unsubscribed check after
                // it drops the result when onAction cancelled the work while encoding was still
                // running.
                final String base64 = ImageEncoder.encode(bitmap);
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }

                subscriber.onNext(base64);
                subscriber.onCompleted();
            }
        });

        // doOnSubscribe has no subscribeOn after it, so showLoading runs on the calling thread at
        // subscribe time, before the io work starts; results then arrive on the main thread
        // through observeOn.
        subscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<String>() {
                    // Nothing to do on completion because onNext already hid the loading state.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure hides the loading state and shows the generic server-error
                        // text.
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(String s) {
                        view.dismissLoading();
                        view.onImageEncoded(s);
                    }
                }));
    }


    /**
     * Loads one mission's detail; every failure path calls both showError and onDetailError, so
     * the view can show a message and also handle the missing data.
     */
    public void loadDetail(String missionId) {
        subscription.add(taskApi.getDetail(missionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                        view.onDetailError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskDetail taskDetail) {
                        view.dismissLoading();
                        // Three outcomes: a null result, a non-zero code with the server's message
                        // shown, or code 0, the only case that reaches onDetailLoaded. For
                        // example, code 5 shows taskDetail.message and passes the fixed failure
                        // text to onDetailError.
                        if (taskDetail == null) {
                            view.showError("获取详情页数据失败，请重试");
                            view.onDetailError("获取详情页数据失败");
                        } else if (taskDetail.code != 0) {
                            view.showError(taskDetail.message);
                            view.onDetailError("获取详情页数据失败");
                        } else {
                            view.onDetailLoaded(taskDetail);
                        }
                    }
                })
        );
    }

    /**
     * Deletes a task with the same loading and error handling as the other actions; only a
     * non-null result with code 0 reaches onDeleteSuccess.
     */
    public void deleteTask(String id) {
        subscription.add(taskApi.deleteTask(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ActionResult>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ActionResult actionResult) {
                        view.dismissLoading();
                        // A null result gets an operation-specific message, a non-zero code gets
                        // the server's own message text.
                        if (actionResult == null) {
                            view.showError("放弃失败，服务器无响应");
                        } else if (actionResult.code != 0) {
                            view.showError(actionResult.message);
                        } else {
                            view.onDeleteSuccess(actionResult);
                        }
                    }
                })
        );
    }

    /**
     * Pauses a task; result handling mirrors deleteTask and ends in onPauseSuccess for code 0.
     */
    public void pauseTask(String missionId) {
        subscription.add(taskApi.pauseTask(missionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskOperationResult>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskOperationResult taskListResult) {
                        view.dismissLoading();
                        if (taskListResult == null) {
                            view.showError("暂停失败，服务器无响应");
                        } else if (taskListResult.code != 0) {
                            view.showError(taskListResult.message);
                        } else {
                            view.onPauseSuccess(taskListResult);
                        }
                    }
                })
        );
    }

    /**
     * Resumes a task; result handling mirrors deleteTask and ends in onRecoverSuccess for code 0.
     */
    public void recoverTask(String missionId) {
        subscription.add(taskApi.recoverTask(missionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<MissionSimpleResult>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MissionSimpleResult taskListResult) {
                        view.dismissLoading();
                        if (taskListResult == null) {
                            view.showError("恢复失败，服务器无响应");
                        } else if (taskListResult.code != 0) {
                            view.showError(taskListResult.message);
                        } else {
                            view.onRecoverSuccess(taskListResult);
                        }
                    }
                })
        );
    }

    /**
     * Stops a task; unlike the other actions, a non-zero code is not shown here but passed whole
     * to onStopError, leaving the message to the view.
     */
    public void stopTask(String missionId) {
        subscription.add(taskApi.stopTask(missionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<StopResult>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(StopResult stopResult) {
                        view.dismissLoading();
                        // A body without a code field parses as code 0 in StopResultParser and so
                        // counts as success here.
                        if (stopResult == null) {
                            view.showError("结束失败，服务器无响应");
                        } else if (stopResult.code != 0) {
                            view.onStopError(stopResult);
                        } else {
                            view.onStopSuccess(stopResult);
                        }
                    }
                })
        );
    }
}
