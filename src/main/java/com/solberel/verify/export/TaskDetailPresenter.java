/*
 * Fetches one task's detail and reports it to an ExportView. loadTaskDetail subscribes to the
 * loader's Observable on the IO scheduler, delivers results on the Android main thread and shows a
 * loading indicator on subscribe. It then either hands the detail to onTaskLoaded or shows an
 * error toast. Each subscription is kept in one CompositeSubscription so that onAction can cancel
 * outstanding loads.
 */
package com.solberel.verify.export;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;

import rx.Subscriber;

public class TaskDetailPresenter extends ActionCallback {

    private TaskDetailLoader loader ;

    /**
     * Holds every load subscription so that onAction can cancel them together.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private ExportView view;

    private Context context = null;

    public TaskDetailPresenter(ExportView view, Context context) {
        this.view = view;
        this.context = context;
        loader = new TaskDetailLoader();
    }

    /**
     * Unsubscribes all pending loads so that no later callback reaches the view, then releases the
     * set; the null check makes repeat calls do nothing.
     */
    @Override
    public void onAction() {

        if (subscriptions != null && !subscriptions.isUnsubscribed()){
            subscriptions.unsubscribe();
            subscriptions = null;

        }
    }


    /**
     * Results are observed on the main thread, so the view methods run on the UI thread;
     * doOnSubscribe shows the loading indicator when subscribe is called.
     */
    public void loadTaskDetail(String taskId){
        subscriptions.add(loader.getTaskDetail(taskId)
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
                    public void onNext(TaskDetail taskDetail) {

                        view.dismissLoading();
                        // A null result and a nonzero code both count as a server failure ("server
                        // hiccup, try later"), and only code 0 reaches onTaskLoaded.
                        if (taskDetail == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                            return;
                        }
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
