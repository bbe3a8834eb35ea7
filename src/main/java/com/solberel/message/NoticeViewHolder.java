package com.solberel.message;

import android.widget.TextView;

public class NoticeViewHolder {
    public TextView timeView;
    public TextView titleView;
    public TextView contentView;
}
