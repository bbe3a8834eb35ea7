package com.solberel.recommend2;

import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

/**
 * Holds the row views for one list item, so a row can reuse them instead of looking them up again.
 */
public class ItemViewHolder {
    public CircleImageView avatar;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView badgeImage;
    public ImageView arrowImage;
    public TextView priceText;
    public TextView countText;
}
