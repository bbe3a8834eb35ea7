package com.solberel.message;

import android.content.Context;

import java.util.List;

import com.solberel.common.ActionCallback;

public class MessagePresenter extends ActionCallback {

    private e.a0.b_2 subscriptions = new e.a0.b_2();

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
            if (!subscriptions.e()) {
                subscriptions.f();
                subscriptions = null;
            }
        }
    }

    public void loadMore() {
        subscriptions.a(api.fetchChats(pageNum + 1, PAGE_SIZE)
                .B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .w5(new e.n<MessageListResult>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setNoMore(false);
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(MessageListResult response) {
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
        subscriptions.a(api.fetchMessageCount().B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .w5(new e.n<MessageCountResponse>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(MessageCountResponse response) {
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
        subscriptions.a(api.fetchChats(1, PAGE_SIZE).B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a())
                .T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.showLoading("消息加载中...");
                        view.showLoading();
                    }
                })
                .w5(new e.n<MessageListResult>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.stopRefreshing();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(MessageListResult response) {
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
