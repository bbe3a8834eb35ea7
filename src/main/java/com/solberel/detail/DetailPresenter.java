package com.solberel.detail;

import com.solberel.common.user.TaskDetail;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.domission.MissionCancelResult;
import com.solberel.util2.ImageEncoder;

/**
 * Each request runs on a background scheduler, delivers results on the thread set by N3, and is
 * added to subscriptions so onAction can stop it.
 */
public class DetailPresenter extends ActionCallback {

    private DetailView view;
    private TaskApi taskApi;
    private e.a0.b_2 subscriptions = new e.a0.b_2();
    private Context context = null;

    public DetailPresenter(DetailView detailView, Context context) {
        this.view = detailView;
        this.context = context;
        this.taskApi = new TaskApi();
    }

    @Override
    public void onAction() {
        // After this, subscriptions is null, so any later request method throws a
        // NullPointerException on subscriptions.a.
        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    public void acceptTask(String taskId, Integer isLobbyHot){
        // T1 shows the loading indicator when the request is subscribed; every exit path calls
        // dismissLoading before reporting.
        subscriptions.a(taskApi.acceptTask(taskId, isLobbyHot)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new e.n<AcceptTaskResult>() {
                    @Override
                    public void b() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                    @Override
                    public void Z(AcceptTaskResult response) {
                        view.dismissLoading();
                        if (response == null){
                            view.showToast("任务领取失败，请重试");
                            return;
                        }
                        if (response.code == 0){
                            view.onAcceptSuccess(response);
                        } else if(response.code == 3054) {
                            view.showUpgradeDialog(response.message, "我要升级", "我知道了");
                        } else {
                            view.showToast(response.message);
                        }
                    }
                })
        );
    }

    public void cancelTask(String taskId){
        // Passing null messages falls back to the default cancel-success and cancel-failure texts.
        cancelTaskOrder(taskId, null, null);
    }

    /**
     * successMessage and failMsg replace the default texts only when they are non-null; a non-zero
     * code still shows the server message.
     */
    public void cancelTaskOrder(String taskOrderId, final String successMessage, final String failMsg){
        subscriptions.a(taskApi.cancelTaskOrder(taskOrderId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new e.n<MissionCancelResult>() {
                    @Override
                    public void b() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                    @Override
                    public void Z(MissionCancelResult response) {
                        view.dismissLoading();
                        if (response == null){
                            String tip = "任务取消失败，请重试";
                            if (failMsg != null){
                                tip = failMsg;
                            }
                            view.showToast(tip);
                            return;
                        }
                        if (response.code == 0){
                            // 取消任务成功。
                            String cancelMsg = "任务取消成功";
                            if (successMessage != null){
                                cancelMsg = successMessage;
                            }
                            view.onCancelSuccess(response, cancelMsg);
                        } else {
                            view.showToast(response.message);
                        }
                    }
                })
        );
    }

    public void decodeQrCode(final Bitmap bitmap) {
        e.g qrObservable = e.g.p1(new e.g.a_2<String>() {
            @Override
            public void call(e.n<? super String> subscriber) {
                // Runs on the subscribing scheduler, so the bitmap decode happens off the result
                // thread.
                String content = ImageEncoder.decode(bitmap);
                // Skips emitting if the subscriber has already unsubscribed, so a decode finishing
                // after onAction reaches no view.
                if (subscriber != null && !subscriber.e()){
                    subscriber.Z(content);
                    subscriber.b();
                }
            }
        });
        subscriptions.a(qrObservable.B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new e.n<String>() {
                    @Override
                    public void b() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                    @Override
                    public void Z(String qrContent) {
                        view.dismissLoading();
                        // qrContent is passed on unchecked; a failed decode still reaches
                        // onQrDecoded with whatever ImageEncoder returned.
                        view.onQrDecoded(qrContent);
                    }
                })
        );
    }

    public void loadTaskDetail(String taskId){
        subscriptions.a(taskApi.getTaskDetail(taskId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new e.n<TaskDetail>() {
                    @Override
                    public void b() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onDetailLoadFailed("获取详情页数据失败");
                    }
                    @Override
                    public void Z(TaskDetail response) {
                        view.dismissLoading();
                        if (response == null){
                            view.showToast("获取详情页数据失败，请重试");
                            view.onDetailLoadFailed("获取详情页数据失败");
                            return;
                        }
                        if (response.code == 0){
                            view.showTaskDetail(response);
                        } else {
                            view.showToast(response.message);
                            view.onDetailLoadFailed("获取详情页数据失败");
                        }
                    }
                })
        );
    }

    public void loadTaskDetailByOrder(String taskId, String taskOrderId){
        // With no order id this falls back to the plain detail request, sending no empty
        // taskOrderId parameter.
        if (TextUtils.isEmpty(taskOrderId)){
            loadTaskDetail(taskId);
            return;
        }
        subscriptions.a(taskApi.getTaskDetailByOrder(taskId, taskOrderId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new e.n<TaskDetail>() {
                    @Override
                    public void b() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onDetailLoadFailed("获取详情页数据失败");
                    }
                    @Override
                    public void Z(TaskDetail response) {
                        view.dismissLoading();
                        if (response == null){
                            view.showToast("获取详情页数据失败，请重试");
                            view.onDetailLoadFailed("获取详情页数据失败");
                            return;
                        }
                        if (response.code == 0){
                            view.showTaskDetail(response);
                        } else {
                            view.showToast(response.message);
                            view.onDetailLoadFailed("获取详情页数据失败");
                        }
                    }
                })
        );
    }

    public void loadRandomTaskDetail(){
        subscriptions.a(taskApi.getRandomTaskDetail()
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                }).w5(new e.n<TaskDetail>() {
                    @Override
                    public void b() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        view.onDetailLoadFailed("获取详情页数据失败");
                    }
                    @Override
                    public void Z(TaskDetail response) {
                        view.dismissLoading();
                        if (response == null){
                            view.showToast("获取详情页数据失败，请重试");
                            view.onDetailLoadFailed("获取详情页数据失败");
                            return;
                        }
                        if (response.code == 0){
                            view.showTaskDetail(response);
                        } else {
                            view.showToast(response.message);
                            view.onDetailLoadFailed("获取详情页数据失败");
                        }
                    }
                }));
    }
}
