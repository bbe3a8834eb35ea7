package com.solberel.rank;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one rank row, kept as the row's tag.
 */
public class RankViewHolder {
    /**
     * Public fields with no setters; each stays null until a row's views are assigned.
     */
    public TextView rankView;
    public ImageView headImageView;
    public TextView nameView;
    public TextView valueView;
    public TextView rewardView;
    public TextView labelView;
    public TextView unitView;
    public TextView rewardIconView;
}
