/*
 * Submits the finished quiz. submitAnswer subscribes to the repository's observable on an IO
 * thread and delivers the result on the Android main thread. The result then becomes view calls: a
 * loading indicator on subscribe, then either a toast or onAnswerCompleted. Its subscriptions are
 * held in a CompositeSubscription, which onAction cancels when the activity is destroyed.
 */
package com.solberel.question;

import com.solberel.common.ActionCallback;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class QuestionPresenter extends ActionCallback {
    private QuestionView view;
    private QuestionRepository repository;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public QuestionPresenter (QuestionView view) {
        this.view = view;
        this.repository = new QuestionRepository();
    }

    @Override
    public void onAction() {
        // After unsubscribing, the field is set to null, so this check keeps a second call from
        // failing.
        if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
            this.subscriptions = null;
        }
    }

    public void submitAnswer() {
        subscriptions.add(repository.registerQuestion()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("提交中");
                    }
                })
                .subscribe(new Subscriber<SubmitResult>() {
                    @Override
                    public void onNext(SubmitResult result) {
                        view.dismissLoading();
                        // The parser returns null for an empty body, and that case gets the same
                        // message as a network failure.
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
                        // Loading is dismissed on both the success and error paths, so the
                        // indicator does not stay up after a failure.
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
