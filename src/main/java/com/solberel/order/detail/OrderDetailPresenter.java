/*
 * Drives the order detail screen: it fetches a TaskDetail, optionally tied to an order, and
 * encodes a Bitmap into a string for the view. Each operation is an RxJava chain that does its
 * work on the io scheduler, shows a loading message when subscribed, and reports back to
 * OrderDetailView on the main thread. All chains join one CompositeSubscription, which onAction
 * cancels. Detail results pass two checks, first for null and then for a non-zero code, before
 * showDetail is called.
 */
package com.solberel.order.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageEncoder;

import rx.Observable;
import rx.Subscriber;

public class OrderDetailPresenter extends ActionCallback {
    private OrderDetailView view;
    private OrderDetailApi api;
    /**
     * Shared by all three operations; once onAction sets it to null, none of them may be started
     * again.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private Context context = null;

    public OrderDetailPresenter(OrderDetailView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new OrderDetailApi();
    }

    @Override
    public void onAction() {
        // Cancels every pending chain at once; once it is unsubscribed, none of the onNext or
        // onError callbacks below run.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void uploadImage(final Bitmap bitmap) {
        // QR decoding runs inside the observable so it happens on the background scheduler, not the
        // caller's thread.
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String imgString = ImageEncoder.encode(bitmap);
                // Skips emitting if the subscriber was unsubscribed while encoding ran, for
                // example by onAction, so the view is not called after teardown.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(imgString);
                    subscriber.onCompleted();
                }
            }
        });
        subscriptions.add(observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        // Encoding errors use showMessage only, unlike the detail loads, which
                        // call showLoadFailed.
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(String imgUrl) {
                        view.dismissLoading();
                        // The value passed here is the QR code's text read by ImageEncoder, ""
                        // when there is none.
                        view.onImageUploaded(imgUrl);
                    }
                }));
    }

    public void loadDetail(String taskId) {
        // Fetches without an order id; loadDetailWithOrder also lands here when its order id is
        // empty.
        subscriptions.add(api.fetchDetail(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                //在请求之前显示加载动画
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
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        // Network or parse failures show only the load-failed reason; the message
                        // popup is kept for the null and error-code cases below.
                        view.showLoadFailed("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskDetail detail) {
                        view.dismissLoading();
                        // A null item is treated as a failed load with a fixed retry message,
                        // since there is no server message to show.
                        if (null == detail) {
                            view.showMessage("获取详情页数据失败，请重试");
                            view.showLoadFailed("获取详情页数据失败");
                            return;
                        }
                        // The server's code must be 0 for success; for any other value, say 1001,
                        // detail.message is shown as is and the screen enters the load-failed
                        // state.
                        if (detail.code != 0) {
                            view.showMessage(detail.message);
                            view.showLoadFailed("获取详情页数据失败");
                        } else {
                            view.showDetail(detail);
                        }
                    }

                }));
    }

    public void loadDetailWithOrder(String taskId, String orderId) {
        // TextUtils.isEmpty covers both null and "", so either one falls back to the plain detail
        // request without a taskOrderId parameter.
        if (TextUtils.isEmpty(orderId)) {
            loadDetail(taskId);
            return;
        }
        subscriptions.add(api.fetchDetailWithOrder(taskId, orderId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                //在请求之前显示加载动画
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
                    public void onError(Throwable throwable) {
                        view.dismissLoading();
                        view.showLoadFailed("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(TaskDetail detail) {
                        // Handled the same way as in loadDetail: a null item and a non-zero code
                        // each become a message plus the load-failed state.
                        view.dismissLoading();
                        if (null == detail) {
                            view.showMessage("获取详情页数据失败，请重试");
                            view.showLoadFailed("获取详情页数据失败");
                            return;
                        }
                        if (detail.code != 0) {
                            view.showMessage(detail.message);
                            view.showLoadFailed("获取详情页数据失败");
                        } else {
                            view.showDetail(detail);
                        }
                    }

                }));
    }
}
