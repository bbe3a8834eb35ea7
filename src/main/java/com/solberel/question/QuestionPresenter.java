package com.solberel.question;

import com.solberel.common.ActionCallback;

import e.a0.b_2;
import e.n;
import e.s.a_2;
import e.x.c_2;

public class QuestionPresenter extends ActionCallback {
    private QuestionView view;
    private QuestionRepository repository;
    /**
     * Holds the in-flight request so onAction can cancel it; after onAction it is null and
     * submitAnswer must not be called again.
     */
    private b_2 subscriptions = new b_2();

    public QuestionPresenter (QuestionView view) {
        this.view = view;
        this.repository = new QuestionRepository();
    }

    @Override
    public void onAction() {
        // Safe to call more than once: the null check skips work after the first clear.
        if (this.subscriptions != null && !this.subscriptions.e()) {
            this.subscriptions.f();
            this.subscriptions = null;
        }
    }

    public void submitAnswer() {
        // Network work runs off the main thread and results are observed on the main thread before
        // touching the view.
        subscriptions.a(repository.registerQuestion()
                .B5(c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new a_2() {
                    @Override
                    public void call() {
                        view.showLoading("提交中");
                    }
                })
                .w5(new n<SubmitResult>() {
                    @Override
                    public void Z(SubmitResult result) {
                        view.dismissLoading();
                        // A null result means the server replied with an empty body; a nonzero
                        // code is shown using the server's own message.
                        if (result == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                        } else if (result.code != 0) {
                            view.showToast(result.message);
                        } else {
                            view.onAnswerCompleted(result);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void b() {

                    }
                }));
    }
}
