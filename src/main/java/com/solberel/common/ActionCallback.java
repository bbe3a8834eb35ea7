/*
 * Abstract callback whose single method, onAction, takes nothing and returns nothing.
 */
package com.solberel.common;

// 操作回调
public abstract class ActionCallback {
    public abstract void onAction();
}
