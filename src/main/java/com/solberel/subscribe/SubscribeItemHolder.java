/*
 * Holds the avatar, badge icon and nickname views of one user row.
 */
package com.solberel.subscribe;

import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

public class SubscribeItemHolder {
    public CircleImageView avatar;
    public ImageView memberIcon;
    public TextView nickName;
}
