/*
 * Plain holder of public view references for one list row; callers fill and read the fields
 * directly, and it has no logic of its own.
 */
package com.solberel.recommend2;

import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

public class ItemViewHolder {
    public CircleImageView headImage;
    public TextView nickNameText;
    public TextView sloganText;
    public ImageView memberIcon;
    public ImageView checkBox;
    public TextView valueText;
    public TextView descText;
}
