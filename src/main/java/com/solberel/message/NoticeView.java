package com.solberel.message;

import com.solberel.common.LoadingView;

public interface NoticeView extends LoadingView {

    void setNoMore(boolean noMore);

    void stopRefreshing();

    void showLoading();

    void hideLoading();

    void showNotices(NoticeListResponse response);

    void appendNotices(NoticeListResponse response);

    void showEmpty();

    void hideEmpty();

    void showMessage(String msg);
}
