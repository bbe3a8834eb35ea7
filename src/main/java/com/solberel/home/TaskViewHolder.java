package com.solberel.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

/**
 * Views of one task row (layout list_item_view), kept in the row's tag so a recycled row skips the
 * lookups.
 */
public class TaskViewHolder {
    /**
     * A recycled row still holds the previous task's views, so every bind has to set each field it
     * uses, visibility included.
     */
    public TextView name;
    public CircleImageView imgView;
    public CircleImageView image;
    public TextView tip;
    public TextView already;
    public TextView remain;
    public TextView completeAvg;
    public TextView verifyAvg;
    public TextView reward;
    public TextView dayText;
    public TextView tipTop;
    public TextView tipRefresh;
    public TextView tipRecommand;
    public TextView tipSecure;
    public View shieldBtn;
    public TextView taskType;
    public RelativeLayout headImgContainer;
    public ImageView memberIcon;
}
