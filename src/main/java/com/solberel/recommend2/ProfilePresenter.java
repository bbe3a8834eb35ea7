/*
 * Fetches profile-screen data through SubscribeApi and hands each result, or a failure message, to
 * a RecommendView. The constructor creates one CompositeSubscription and the service, then fires
 * preloadConfig at once. Every load method adds its request to that shared composite. onAction
 * ends the session: it hides loading and cancels every pending request together, so load methods
 * belong before it. Failure handling differs per method: some treat a nonzero code as an error,
 * while loadFollowers forwards the code itself and loadWallet forwards the raw result.
 */
package com.solberel.recommend2;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.common.PagedApiResponse;
import com.solberel.common.config.CashoutConfig;
import com.solberel.common.upload.EmptyResponse;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;
import com.solberel.message.MessageCountResponse;

public class ProfilePresenter extends ActionCallback{

    /**
     * Receives every result and message; all of its calls come from the subscriber callbacks
     * below.
     */
    private RecommendView view;
    private SubscribeApi service;
    /**
     * Holds each request's subscription so that onAction can cancel all in-flight requests with
     * one call.
     */
    private rx.subscriptions.CompositeSubscription subscription;

    public ProfilePresenter(RecommendView view) {
        // The composite, view and service must all exist before preloadConfig runs, because it
        // adds to the composite, calls the service and may call the view on error.
        subscription = new rx.subscriptions.CompositeSubscription();
        this.view = view;
        service = new SubscribeApi();

        preloadConfig();
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        // After this the field is null, and any load method called later would throw a
        // NullPointerException on subscription.add.
        if (null != subscription && !subscription.isUnsubscribed()) {
            // Unsubscribing the composite cancels each request it holds, so none of their
            // callbacks reach the view after this point.
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Each load method below subscribes on rx.schedulers.Schedulers.io() and observes on
     * rx.android.schedulers.AndroidSchedulers.mainThread(), so the onNext and onError callbacks
     * touch the view on that second scheduler.
     */
    public void loadUserInfo() {
        // A null result and a nonzero code are both failures; only a result with code 0 reaches
        // showDetail, and for a nonzero code the server's own message is shown.
        subscription.add(service.getUserInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors end here with a generic toast, and no detail
                        // is shown.
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UserInfo result) {
                        if (null == result) {
                            view.showToast("获取用户信息失败");
                            return;
                        }

                        if (0 != result.code) {
                            view.showToast(result.message);
                            return;
                        }

                        view.showDetail(result);
                    }
                }));
    }

    public void loadFollowDynamics() {
        // The doOnSubscribe step does nothing, so no loading state is shown for this request.
        subscription.add(service.getSubscribeCount()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new rx.Subscriber<PagedApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same text is used for a transport error and for a null result; a
                        // nonzero code shows the server's message instead.
                        view.showToast("获取关注动态失败");
                    }

                    @Override
                    public void onNext(PagedApiResponse result) {
                        if (null == result) {
                            view.showToast("获取关注动态失败");
                            return;
                        }

                        if (0 != result.code) {
                            view.showToast(result.message);
                            return;
                        }

                        view.showCommonResult(result);
                    }
                }));

    }

    public void preloadConfig() {
        // Called from the constructor; the response is discarded in onNext, so only a failure has
        // a visible effect, a generic toast.
        subscription.add(service.getStsKey()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<EmptyResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(EmptyResponse response) {
                    }
                }));
    }

    public void loadNotifications() {
        // Unlike loadUserInfo, a null result and a nonzero code share one fixed toast, so the
        // server's message is never shown here.
        subscription.add(service.getMessageCount()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<MessageCountResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MessageCountResponse messageCount) {
                        if (null == messageCount || 0 != messageCount.code) {
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            return;
                        }

                        view.showMessageList(messageCount);
                    }
                }));
    }

    public void loadFollowStatus() {
        // Every failure path, whether an error, a null result or a nonzero code, shows the empty
        // state rather than a toast.
        subscription.add(service.getTaskOrderCount()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ApiResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showEmpty();
                    }

                    @Override
                    public void onNext(ApiResult result) {
                        if (null == result || 0 != result.code) {
                            view.showEmpty();
                            return;
                        }

                        view.showMissionCount(result);
                    }
                }));
    }

    public void loadFollowers() {
        // The result's code is not checked, so any code, zero or not, is passed straight to
        // showBadge; only a null result or an error shows the message.
        subscription.add(service.getSubscribeStatus()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage("无法获取关注信息");
                    }

                    @Override
                    public void onNext(ApiResponse result) {
                        // Without braces, each branch of this if/else is a single statement.
                        if (null == result)
                            view.showMessage("无法获取关注信息");
                        else
                            view.showBadge(result.code);
                    }
                }));
    }

    public void loadWallet() {
        // No code check here: showNotice receives the raw result, and it receives null both on
        // error and when the response is null, so the view must handle null.
        subscription.add(service.getMembers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<TaskDetail>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showNotice(null);
                    }

                    @Override
                    public void onNext(TaskDetail result) {
                        view.showNotice(result);
                    }
                }));
    }

    public void loadRecords(Integer type) {
        // The type argument picks the screen: null opens the detail page and any other value opens
        // the merchant page with that type. For example, loadRecords(3) ends in
        // showMerchantPage(config, 3).
        subscription.add(service.getWithdrawConfig()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<CashoutConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal callbacks dismiss loading. On error the merchant page
                        // always opens with a null config, even when type is null. For example, a
                        // failed loadRecords(null) calls showMerchantPage(null, null).
                        view.dismissLoading();
                        view.showMerchantPage(null, type);
                    }

                    @Override
                    public void onNext(CashoutConfig result) {
                        view.dismissLoading();
                        if (null == type)
                            view.showDetailPage(result);
                        else
                            view.showMerchantPage(result, type);
                    }
                }));
    }

}
