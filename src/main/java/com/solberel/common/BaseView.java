package com.solberel.common;

/**
 * A screen that shows short messages.
 */
public interface BaseView {
    /**
     * BaseActivity has a showToast with this same signature.
     */
    void showToast(String message);
}
