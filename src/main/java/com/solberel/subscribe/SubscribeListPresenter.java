/*
 * Runs a paged list of followed users for a SubscribeListView. refresh loads page 1. loadMore asks
 * for currentPage + 1 and moves currentPage forward only after a successful, non-empty page.
 * unsubscribe posts a follow-state change. Each request runs on the RxJava io scheduler, reports
 * on the Android main thread and is added to one CompositeSubscription. onAction dismisses
 * loading, unsubscribes that composite and sets the field to null.
 */
package com.solberel.subscribe;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;

import java.util.List;

public class SubscribeListPresenter extends ActionCallback {
    private static final int PAGE_SIZE = 30;
    private SubscribeListView view = null;
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();

    private Context context = null;

    /**
     * 1-based number of the last page loaded successfully.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every list request from this presenter.
     */
    private int pageSize = 20;

    private SubscribeRepository repository;

    public SubscribeListPresenter(SubscribeListView view, Context context) {
        this.view = view;
        this.context = context;
        repository = new SubscribeRepository(context);
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        // In RxJava 1, unsubscribing a CompositeSubscription is permanent: anything added to it
        // later is unsubscribed at once. The check avoids unsubscribing twice.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadMore() {
        subscription.add(repository.fetchSubscribeList(currentPage + 1,pageSize).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<SubscribeListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.finishLoading(false);
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(SubscribeListResponse response) {
                        // A null response or a nonzero code ends load-more normally and shows a
                        // fixed error toast; currentPage does not change.
                        if (response == null || response.code != 0) {
                            view.finishLoading(false);
                            view.showToast("服务器开小差，请稍后再试~");
                            return;
                        }
                        List<SubscribeUser> users = response.memberList;
                        // An empty page means the end was reached, so finishLoading gets true, a
                        // toast is shown and currentPage stays put.
                        if (users == null || users.size() == 0) {
                            view.finishLoading(true);
                            view.showToast("没有更多数据了哦~");
                            return;
                        }
                        // For example, after refresh currentPage is 1. loadMore requests page 2,
                        // and success sets currentPage to 2, so the next call requests page 3.
                        currentPage+=1;
                        view.finishLoading(false);
                        view.showTotal(response);
                    }
                }));
    }

    public void unsubscribe(String shopperId,Integer state){
        // state is passed on to onFollowChanged so the view knows which state was applied. A null
        // response and a network error show the same fixed failure message; a nonzero code shows
        // the server's message.
        subscription.add(repository.changeSubscription(shopperId,state).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ApiResponse>() {

                    @Override
                    public void onNext(ApiResponse response) {
                        if (response == null) {
                            view.showMessage("取消关注失败");
                        } else if (response.code != 0) {
                            view.showMessage(response.message);
                        } else {
                            view.onFollowChanged(response,state);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showMessage("取消关注失败");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    public void refresh() {
        // The page is reset before the request starts, so the next loadMore asks for page 2 even
        // if this refresh fails.
        currentPage=1;
        subscription.add(repository.fetchSubscribeList(1,pageSize).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.resetRefresh();
                    }
                }).subscribe(new rx.Subscriber<SubscribeListResponse>() {
                    @Override
                    public void onNext(SubscribeListResponse response) {
                        // The refresh header is hidden in both onNext and onError, so it closes
                        // for every outcome.
                        view.hideRefresh();
                        if (response == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                        } else if (response.code != 0) {
                            view.showToast(response.message);
                        } else {
                            view.showList(response);
                        }
                    }
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        view.hideRefresh();
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }
}
