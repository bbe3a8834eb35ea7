/*
 * Same loading contract as LoadingView, plus showToast for a text message.
 */
package com.solberel.common;

public interface ToastLoadingView {
    void dismissLoading();
    void showToast(String msg);
    void showLoading(String msg);
}
