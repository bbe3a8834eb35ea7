/*
 * Holds one row's avatar, nickname and time views, stored in the row's tag.
 */
package com.solberel.verify.manage;

import android.widget.TextView;

import com.solberel.views.CircleImageView;

public class ViewHolder {
    public CircleImageView headImage;
    public TextView nickName;
    public TextView time;
}
