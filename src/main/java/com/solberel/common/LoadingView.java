package com.solberel.common;

/**
 * Same as ToastLoadingView without the message method, for screens that only show loading.
 */
public interface LoadingView {
    void dismissLoading();
    void showLoading(String msg);
}
