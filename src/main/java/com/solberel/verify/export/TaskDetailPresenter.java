package com.solberel.verify.export;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;

import e.n;

/**
 * Loads one task's details for ExportView and forwards the result or an error message to it.
 */
public class TaskDetailPresenter extends ActionCallback {

    private TaskDetailLoader loader ;

    private e.a0.b_2 subscriptions = new e.a0.b_2();

    private ExportView view;

    private Context context = null;

    public TaskDetailPresenter(ExportView view, Context context) {
        this.view = view;
        this.context = context;
        loader = new TaskDetailLoader();
    }

    /**
     * Unsubscribes and drops the container, so a later loadTaskDetail call would throw a
     * NullPointerException.
     */
    @Override
    public void onAction() {

        if (subscriptions != null && !subscriptions.e()){
            subscriptions.f();
            subscriptions = null;

        }
    }


    public void loadTaskDetail(String taskId){
        subscriptions.a(loader.getTaskDetail(taskId)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        // Runs when subscribed, before the request starts; each result path below
                        // dismisses this loading view.
                        view.showLoading("请稍候...");
                    }
                })
                .w5(new n<TaskDetail>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void Z(TaskDetail taskDetail) {

                        view.dismissLoading();
                        if (taskDetail == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                            return;
                        }
                        // A non-zero code means a server-side error, so onTaskLoaded is not called
                        // and the screen keeps its defaults.
                        if (taskDetail.code != 0) {
                            view.showToast("服务器开小差，请稍后再试~");
                            return;
                        }else {
                            view.onTaskLoaded(taskDetail);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                        return;
                    }
                }));


    }
}
