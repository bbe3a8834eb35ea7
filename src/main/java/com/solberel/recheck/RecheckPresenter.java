/*
 * Coordinates the task-resubmission screen with a `RecheckView`. `loadSteps` and `loadTaskDetail`
 * fetch data and report success or failure to the view. `submitSteps` checks screenshot and text
 * steps, turns them into a JSON array and posts it. `uploadScreenshot` encodes a bitmap off the
 * main thread and returns the string to the view. Every request joins one `CompositeSubscription`,
 * which `onAction` cancels and sets to null.
 */
package com.solberel.recheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageEncoder;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives the recheck screen: loads steps and task detail, reads QR codes and resubmits the
 * edited steps.
 */
public class RecheckPresenter extends ActionCallback {
    private RecheckView view;

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private RecheckApi api;

    private Context context = null;

    /**
     * Filled by `addStep` and returned by reference from `getStepList`. `submitSteps` checks only
     * the list it is given, not this one.
     */
    private List<RecheckStep> stepList = new ArrayList<>();

    public RecheckPresenter(RecheckView view, Context context) {
        this.view = view;
        this.context = context;
        api = new RecheckApi();
    }

    /**
     * Unlike the rank presenter, this does not dismiss the loading state. No request method may
     * run after this, because `subscriptions` is then null.
     */
    @Override
    public void onAction() {
        if(subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void addStep(RecheckStep step) {
        stepList.add(step);
    }

    /**
     * Only steps whose type is screenshot or text and that have step info are sent; info steps are
     * skipped. The first screenshot step with an empty URL, or text step with empty content, shows
     * a toast and returns before any request. For example, [screenshot with URL, text with empty
     * content] sends nothing.
     */
    public void submitSteps(String taskOrderId, List<RecheckStep> steps) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (steps != null && steps.size() != 0) {
                for (int i = 0; i < steps.size(); i++) {
                    RecheckStep step = steps.get(i);
                    StepListResponse.StepInfo itemStep = step.getStepInfo();
                    if (itemStep != null && (step.getType() == RecheckStep.TYPE_SCREENSHOT
                            || step.getType() == RecheckStep.TYPE_TEXT)) {
                        if (step.getType() == RecheckStep.TYPE_SCREENSHOT
                                && TextUtils.isEmpty(itemStep.stepUrl)) {
                            view.showToast("请上传任务步骤截图");
                            return;
                        }
                        if (step.getType() == RecheckStep.TYPE_TEXT
                                && TextUtils.isEmpty(itemStep.stepContent)) {
                            view.showToast("请输入任务步骤提交数据");
                            return;
                        }
                        JSONObject stepObj = new JSONObject();
                        stepObj.put("taskOrderId", taskOrderId);
                        // Concatenation turns a null `stepId` into the text "null".
                        stepObj.put("stepId", "" + itemStep.stepId);
                        stepObj.put("stepOrder", itemStep.stepOrder);
                        stepObj.put("stepType", itemStep.stepType);
                        stepObj.put("stepTitle", itemStep.stepTitle);
                        stepObj.put("stepContent", itemStep.stepContent);
                        // `JSONObject.put` with a null value removes the key, so a step whose
                        // `stepUrl` is null is sent without `stepUrl`.
                        stepObj.put("stepUrl", itemStep.stepUrl);

                        jsonArray.put(stepObj);
                    }
                }
            }
        } catch (Exception e) {
        }

        // A null or empty `steps` list, or one with only info steps, still posts an empty array.
        subscriptions.add(api.resubmitTask(taskOrderId, jsonArray)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<RecheckResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(RecheckResponse recheckResponse) {
                        view.dismissLoading();
                        // The parser returns null for an empty body, which shows a generic
                        // failure. A nonzero code shows the server's message, and only code 0
                        // counts as success.
                        if (recheckResponse == null) {
                            view.showToast("提交复审失败，请重试");
                        } else if (recheckResponse.code != 0) {
                            view.showToast(recheckResponse.message);
                        } else {
                            view.onSubmitSuccess(recheckResponse);
                        }
                    }
                }));
    }

    /**
     * Encodes the bitmap with `ImageEncoder` on the io scheduler and hands the resulting string to
     * `onImageEncoded`. No network request is made in this method.
     */
    public void uploadScreenshot(final Bitmap bitmap) {
        // QR decoding runs lazily on subscribe and is moved to the background scheduler below,
        // keeping large bitmaps off the main thread.
        final rx.Observable<String> result = rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String imageData = ImageEncoder.encode(bitmap);
                // If the subscriber has unsubscribed, for example after `onAction`, the encoded
                // string is dropped instead of delivered.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(imageData);
                    subscriber.onCompleted();
                }
            }
        });

        subscriptions.add(result.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(String s) {
                        view.dismissLoading();
                        view.onImageEncoded(s);
                    }
                }));
    }


    public List<RecheckStep> getStepList() {
        return stepList;
    }

    /**
     * Success requires a non-null reply with code 0. Every failure path shows a toast and then
     * calls `onLoadFailed`, so the view can close or retry.
     */
    public void loadSteps(String taskOrderId) {
        subscriptions.add(api.getTaskOrderDetail(taskOrderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<StepListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onLoadFailed("获取任务步骤失败");
                    }

                    @Override
                    public void onNext(StepListResponse stepListResponse) {
                        view.dismissLoading();
                        if (stepListResponse == null) {
                            view.showToast("获取任务步骤失败，请重试");
                            view.onLoadFailed("获取任务步骤失败");
                        } else if (stepListResponse.code != 0) {
                            view.showToast("获取任务步骤失败，code != 0");
                            view.onLoadFailed("获取任务步骤失败");
                        } else {
                            view.showSteps(stepListResponse);
                        }
                    }
                }));

    }

    /**
     * Mirrors `loadSteps`, but for the task detail. `TaskDetail.code` must be 0 before
     * `showTaskDetail` is called.
     */
    public void loadTaskDetail(String taskId) {
        subscriptions.add(api.getTaskDetail(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onLoadFailed("获取详情页数据失败");
                    }

                    @Override
                    public void onNext(TaskDetail detail) {
                        view.dismissLoading();
                        if (detail == null) {
                            view.showToast("获取详情页数据失败，请重试");
                            view.onLoadFailed("获取详情页数据失败");
                        } else if (detail.code != 0) {
                            view.showToast("获取详情页数据失败，code != 0");
                            view.onLoadFailed("获取详情页数据失败");
                        } else {
                            view.showTaskDetail(detail);
                        }
                    }
                }));
    }
}
