package com.solberel.message;

import com.solberel.common.LoadingView;

public interface MessageView extends LoadingView {

    void setNoMore(boolean noMore);

    void stopRefreshing();

    void showLoading();

    void hideLoading();

    void showCount(MessageCountResponse response);

    void showChats(MessageListResult response);

    void appendChats(MessageListResult response);

    void showMessage(String message);
}
