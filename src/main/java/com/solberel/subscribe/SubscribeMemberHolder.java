package com.solberel.subscribe;

import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

/**
 * View holder for a member row, filled once per inflated view and reused via the tag.
 */
public class SubscribeMemberHolder {
    public CircleImageView avatar;
    public ImageView memberIcon;
    public TextView nickName;
    public TextView memberType;
}
