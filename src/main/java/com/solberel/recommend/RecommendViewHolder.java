package com.solberel.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

/**
 * Views of one recommended task row (layout recommend_list_item), kept in the row's tag.
 */
public class RecommendViewHolder {
    public CircleImageView headImage;
    public TextView title;
    public TextView taskType;
    public TextView taskName;
    public TextView alreadyCount;
    public TextView remainCount;
    public TextView rewardValue;
    public ImageView hotIcon;
    public ImageView memberIcon;
    /**
     * A plain View, so any clickable widget in the row layout can act as the shield button.
     */
    public View shieldButton;
}
