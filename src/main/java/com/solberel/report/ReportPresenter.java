/*
 * Connects ReportView to ReportApi. submitReport subscribes to the API call on an IO thread, shows
 * a loading dialog and delivers the outcome on the main thread. A null reply or an error gives a
 * generic toast, a non-zero code shows the server message, and code 0 calls onReportSuccess.
 * release sets the subscription holder to null, so submitReport must not be called after it.
 */
package com.solberel.report;

import rx.Subscriber;

public class ReportPresenter {

    private ReportView view = null;

    private ReportApi api = null;

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public ReportPresenter(ReportView view) {
        this.view = view;
        this.api = new ReportApi();
    }

    public void release() {
        // Closes the loading dialog even when no request is pending.
        view.dismissLoading();

        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void submitReport(String taskId, String infos, String context) {
        subscriptions.add(api.submitReport(taskId, infos, context)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("提交中");
                    }
                }).subscribe(new Subscriber<ReportResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ReportResult result) {
                        view.dismissLoading();

                        // The parser returns null for an empty body, which ends up in this branch.
                        if (result == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                        } else {
                            if (result.code != 0) {
                                view.showToast(result.message);
                            } else {
                                view.onReportSuccess(result);
                            }
                        }
                    }
                }));
    }
}
