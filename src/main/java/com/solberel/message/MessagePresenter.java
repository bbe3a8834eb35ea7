package com.solberel.message;

import android.content.Context;

import java.util.List;

import com.solberel.common.ActionCallback;

public class MessagePresenter extends ActionCallback {

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private static final int PAGE_SIZE = 10;

    private MessageView view;
    private MessageApi api;
    private Context context = null;
    private int pageNum = 1;

    public MessagePresenter(MessageView view, Context context) {
        this.view = view;
        this.context = context;
        this.api = new MessageApi();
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

    public void loadMore() {
        subscriptions.add(api.fetchChats(pageNum + 1, PAGE_SIZE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<MessageListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setNoMore(false);
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MessageListResult response) {
                        if (response == null || response.code != 0){
                            view.setNoMore(false);
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                        } else{
                            List<Message2> list = response.messages;
                            if (list == null || list.size() == 0) {
                                view.setNoMore(true);
                                view.showMessage("没有更多消息了哦~");
                            } else {
                                pageNum++;
                                view.setNoMore(false);
                                view.appendChats(response);
                            }
                        }
                    }
                }));
    }

    public void loadCount() {
        subscriptions.add(api.fetchMessageCount().subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<MessageCountResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MessageCountResponse response) {
                        if (response == null || response.code != 0) {
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                        } else {
                            view.showCount(response);
                        }
                    }
                }));
    }

    public void refresh() {
        pageNum = 1;
        subscriptions.add(api.fetchChats(1, PAGE_SIZE).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("消息加载中...");
                        view.showLoading();
                    }
                })
                .subscribe(new rx.Subscriber<MessageListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.stopRefreshing();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(MessageListResult response) {
                        view.dismissLoading();
                        view.stopRefreshing();
                        if (response == null || response.code != 0) {
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                        } else {
                            List<Message2> list = response.messages;
                            if (list != null && list.size() != 0) {
                                view.showChats(response);
                            }
                        }
                    }
                }));
    }

}
