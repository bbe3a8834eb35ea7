/*
 * Drives a mission screen: it holds the ordered step list, calls MissionApi and reports each
 * outcome to the MissionStepView. Every async method follows one pattern: run on the IO scheduler,
 * deliver on the main thread, show loading on subscribe, hide it on error or result, and add the
 * subscription to one shared CompositeSubscription. onAction() hides loading and unsubscribes that
 * composite, ending all pending work. submitMission reads the steps registered through addStep, so
 * steps have to be added before submitting.
 */
package com.solberel.domission;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionPresenter extends ActionCallback {
    private MissionApi api = null;
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    private Context context = null;
    private MissionStepView view = null;

    /**
     * Steps in insertion order; addStep numbers them and submitMission walks them to build the
     * payload.
     */
    private List<MissionStep> steps = new ArrayList<>();

    public MissionPresenter(MissionStepView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new MissionApi();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void addStep(MissionStep step) {
        // Order is 1-based and assigned before the add: the first step gets 1, the third gets 3.
        step.setOrder(steps.size() + 1);
        steps.add(step);
        // Dispatches on type to the matching view method; the casts require type 2 steps to be
        // PicStepItem, type 1 ShortcutMissionStep and type 3 TextVerifyMissionStep, and any other
        // type is numbered and stored but not shown.
        if (step.getType() == 2) {
            view.showRecommendView((PicStepItem)step);
        } else if (step.getType() == 1) {
            view.showStepView((ShortcutMissionStep)step);
        } else if (step.getType() == 3) {
            view.showTextVerifyStep((TextVerifyMissionStep)step);
        }
    }

    /** 取消订单
     */
    public void cancelMission(String taskOrderId) {
        // On a result, loading is hidden, then a null result or a nonzero code shows a toast (the
        // server's message for the latter), and only code 0 passes the result to showStep.
        subscription.add(api.cancelOrder(taskOrderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<MissionCancelResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        view.dismissLoading();
                        // Unlike the other handlers here, this toast appends the exception's own
                        // message.
                        view.showToast("任务取消失败："+t.getMessage());
                    }

                    @Override
                    public void onNext(MissionCancelResult data) {
                        view.dismissLoading();
                        if (data == null) {
                            view.showToast("取消失败，请重试");
                            return;
                        }
                        if (data.code != 0) {
                            view.showToast(data.message);
                            return;
                        }
                        // 取消成功
                        view.showStep(data);
                    }
                }));
    }

    /**
     * Runs ImageEncoder.encode on the bitmap and hands its string to view.showWarning; no
     * MissionApi call is involved.
     */
    public void uploadScreenshot(Bitmap bitmap) {
        // QR decoding runs inside the observable, so with subscribeOn it happens off the main
        // thread and the UI is not blocked.
        rx.Observable<String> observable = rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(rx.Subscriber<? super String> subscriber) {
                String content = ImageEncoder.encode(bitmap);
                // Emits only while still subscribed, so work torn down by onAction() during
                // encoding delivers nothing.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(content);
                    subscriber.onCompleted();
                }
            }
        });
        subscription.add(observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(String imgUrl) {
                        view.dismissLoading();
                        // The QR code's text ("" when none) is passed on as imgUrl.
                        view.showWarning(imgUrl);
                    }
                }));
    }
    /**
     * 交付任务
     */
    public void submitMission(String orderId) {
        // First pass validates: a type 1 step needs a stepUrl and a type 3 step needs stepContent,
        // and the first step lacking one shows a toast and returns before anything is sent. Type 2
        // steps are skipped, so they never reach the server. With steps of types 1, 2, 3 where the
        // type 3 content is empty, the type 1 step passes, the type 2 is skipped, and the text
        // toast ends the call.
        List<TaskDetail.TaskDetailStep> subStepList = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getType() == 1) {
                ShortcutMissionStep step = (ShortcutMissionStep)steps.get(i);
                TaskDetail.TaskDetailStep subStep = step.getStepData();
                if (TextUtils.isEmpty(subStep.stepUrl)) {
                    view.showToast("请上传任务步骤截图");
                    return;
                }
                subStepList.add(subStep);

            } else if (steps.get(i).getType() == 3) {
                TextVerifyMissionStep step = (TextVerifyMissionStep)steps.get(i);
                TaskDetail.TaskDetailStep subStep = step.getStepData();
                if (TextUtils.isEmpty(subStep.stepContent)) {
                    view.showToast("请填写文字验证内容");
                    return;
                }
                subStepList.add(subStep);
            }

        }

        // Second pass turns each collected step into one JSON object carrying orderId plus the
        // step's id, order, type, title, content, URL, bucket and key, in steps-list order.
        JSONArray jo = new JSONArray();
        try {
            // With no type 1 or 3 steps the array stays empty, and the empty array is still
            // submitted.
            if ( subStepList.size() != 0 ) {
                for(int i = 0; i < subStepList.size(); i++) {
                    TaskDetail.TaskDetailStep step = subStepList.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("taskOrderId", orderId);
                    obj.put("stepId", step.id);
                    obj.put("stepOrder", step.stepOrder);
                    obj.put("stepType", step.type);
                    obj.put("stepTitle", step.stepTitle);
                    obj.put("stepContent", step.stepContent);
                    obj.put("stepUrl", step.stepUrl);
                    obj.put("stepBucket", step.stepBucket);
                    obj.put("stepKey", step.stepKey);
                    jo.put(obj);
                }
            }

        } catch (Exception e) {

        }

        // A null result or nonzero code only shows a toast; code 0 passes the SubmitResult to
        // showRecommendResult.
        subscription.add(api.submitSteps(jo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<SubmitResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed request is reported both as a toast and through showInfo.
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.showInfo("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(SubmitResult data) {
                        view.dismissLoading();
                        if (data == null) {
                            view.showToast("提交任务失败，请重试");
                            return;
                        }
                        if (data.code != 0) {
                            view.showToast(data.message);
                            return;
                        }
                        // 交付成功
                        view.showRecommendResult(data);
                    }
                }));
    }

    /**
     * 加载任务详情
     */
    public void loadTaskDetail(String taskId) {
        // Uses the detail lookup without an order id. Every failure reaches showInfo, null and
        // nonzero-code replies also show a toast, and code 0 passes the TaskDetail to
        // showMissionDetail.
        subscription.add(api.getTaskDetail(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        view.dismissLoading();
                        view.showInfo("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskDetail data) {
                        view.dismissLoading();
                        if (data == null) {
                            view.showToast("获取任务详情失败，请重试");
                            view.showInfo("获取任务详情失败");
                            return;
                        }
                        if (data.code != 0) {
                            view.showToast("获取任务详情失败，code != 0");
                            view.showInfo("获取任务详情失败");
                            return;
                        }
                        // 显示任务详情
                        view.showMissionDetail(data);
                    }
                }));
    }

}
