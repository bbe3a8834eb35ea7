/*
 * Sends a feedback submission through FeedbackApi and maps the outcome onto the FeedbackView. The
 * request runs on the io scheduler and its callbacks on the main thread, and the view shows
 * loading from subscribe until a result or error arrives. Each request is added to subscription,
 * which onAction cancels when the activity is destroyed.
 */
package com.solberel.feedback;

import com.solberel.common.ActionCallback;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedbackPresenter extends ActionCallback {
    private FeedbackView view;
    private FeedbackApi api;
    private CompositeSubscription subscription = new CompositeSubscription();
    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
        this.api = new FeedbackApi();
    }

    /**
     * Unsubscribing stops pending callbacks from reaching a view that has been destroyed.
     */
    @Override
    public void onAction() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void submitFeedback(String title, String infos, String pic){
        subscription.add(api.submitFeedback(title, infos, pic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("提交中");
                    }
                })
                .subscribe(new Observer<FeedbackResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(FeedbackResult r) {
                        view.dismissLoading();
                        // A null result comes from the parser when the body is empty. Any non-zero
                        // code shows the server's message, and only code 0 counts as success.
                        if (r == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                        } else if (r.code !=0) {
                            view.showToast(r.message);
                        } else {
                            view.onFeedbackSuccess(r);
                        }
                    }
                })
        );
    }
}
