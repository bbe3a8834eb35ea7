/*
 * Holds one row's four TextViews, kept in the row's tag so that recycled rows skip findViewById.
 */
package com.solberel.blacklist;

import android.widget.TextView;

public class BlackListViewHolder {
    public TextView nickNameView;
    public TextView timeView;
    public TextView causeView;
    public TextView effectView;
}
