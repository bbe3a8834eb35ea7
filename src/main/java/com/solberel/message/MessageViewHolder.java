/*
 * Caches a row's child views so MessageAdapter looks them up only when the row is first inflated.
 */
package com.solberel.message;

import android.widget.TextView;

import com.solberel.views.CircleImageView;

public class MessageViewHolder {

    public TextView nickNameView;       // 昵称
    public TextView messageView;        // 消息内容
    public CircleImageView avatarView;  // 头像
    public TextView unreadCountView;    // 未读消息数量
    public TextView latestTimeView;     // 消息时间
}
