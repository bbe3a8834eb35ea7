/*
 * Child views of one ranking row, cached when RankAdapter inflates the row and stored as its tag
 * for reuse.
 */
package com.solberel.clockin.rank;

import android.widget.ImageView;
import android.widget.TextView;

public class RankViewHolder {

    public ImageView avatar = null;
    public TextView nickName = null;
    public TextView order = null;
    public TextView continueDays = null;
    public ImageView zanBtn = null;
    public TextView zanText = null;
}
