/*
 * Caches a shield row's value text and remove button, kept in the row's tag by ShieldAdapter.
 */
package com.solberel.shield;

import android.widget.TextView;

public class ViewHolder {
    public TextView valueText = null; // 值
    public TextView removeButton = null; // 移除按钮
}
