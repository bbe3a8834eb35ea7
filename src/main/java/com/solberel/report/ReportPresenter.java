package com.solberel.report;

import e.n;

/**
 * Runs the report submission and turns the server response into view calls.
 */
public class ReportPresenter {

    private ReportView view = null;

    private ReportApi api = null;

    private e.a0.b_2 subscriptions = new e.a0.b_2();

    public ReportPresenter(ReportView view) {
        this.view = view;
        this.api = new ReportApi();
    }

    /**
     * Hides any open loading dialog and cancels any request still running. After this,
     * submitReport must not be called, because the subscription holder is null.
     */
    public void release() {
        view.dismissLoading();

        if (subscriptions != null && !subscriptions.e()) {
            subscriptions.f();
            subscriptions = null;
        }
    }

    public void submitReport(String taskId, String infos, String context) {
        subscriptions.a(api.submitReport(taskId, infos, context)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        // Shows the loading dialog on subscribe, before the request goes out.
                        view.showLoading("提交中");
                    }
                }).w5(new n<ReportResult>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(ReportResult result) {
                        view.dismissLoading();

                        // The parser returns null for an empty body, which is treated the same as
                        // a network error.
                        if (result == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                        } else {
                            if (result.code != 0) {
                                // When the code is not 0, the server's own msg is shown to the
                                // user.
                                view.showToast(result.message);
                            } else {
                                view.onReportSuccess(result);
                            }
                        }
                    }
                }));
    }
}
