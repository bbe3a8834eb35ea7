package com.solberel.message;

import android.content.Context;

import java.util.List;

import com.solberel.common.ActionCallback;

public class NoticePresenter extends ActionCallback {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private static final int PAGE_SIZE = 10;

    private NoticeView view;
    private NoticeApi api;
    private Context context = null;
    private int pageNum = 1;

    public NoticePresenter(NoticeView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new NoticeApi();
    }

    @Override
    public void onAction() {
        if (subscriptions != null) {
            if (!subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
                subscriptions = null;
            }
        }
    }

    public void loadMore(String headline, String msgType) {
        subscriptions.add(api.fetchNotices(pageNum + 1, PAGE_SIZE, headline, msgType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<NoticeListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setNoMore(false);
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(NoticeListResponse response) {
                        if (response == null || response.code != 0) {
                            view.setNoMore(false);
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                        } else {
                            List<NoticeListResponse.Notice> list = response.notices;
                            if (list == null || list.size() == 0) {
                                view.setNoMore(true);
                                view.showMessage("没有更多数据了哦~");
                            } else {
                                pageNum++;
                                view.setNoMore(false);
                                view.appendNotices(response);
                            }
                        }
                    }
                }));
    }

    public void refresh(String headline, String msgType) {
        pageNum = 1;
        subscriptions.add(api.fetchNotices(1, PAGE_SIZE, headline, msgType).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                        view.hideEmpty();
                    }
                })
                .subscribe(new rx.Subscriber<NoticeListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.stopRefreshing();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(NoticeListResponse response) {
                        view.stopRefreshing();
                        if (response == null || response.code != 0) {
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                            view.showEmpty();
                        } else {
                            List<NoticeListResponse.Notice> list = response.notices;
                            if (list == null || list.size() == 0) {
                                view.showMessage("暂无此类消息哦~");
                                view.showEmpty();
                            } else {
                                view.showNotices(response);
                            }
                        }
                    }
                }));
    }

}
