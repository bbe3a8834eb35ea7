/*
 * Feeds a ListView with conversation rows built from Message2 items and recycles row views through
 * a MessageViewHolder stored as the view tag. Each row shows a nickname, a preview chosen by
 * message type, an unread badge, a formatted time and an avatar loaded with Glide. The list can be
 * replaced or appended to, and callers notify the adapter afterwards.
 */
package com.solberel.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends BaseAdapter {

    private List<Message2> messages = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public MessageAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the current list; callers call notifyDataSetChanged themselves.
     */
    public void addMessages(List<Message2> messages) {
        this.messages.addAll(messages);
    }

    public List<Message2> getMessages() {
        return messages;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up on the next
     * refresh.
     */
    public void setMessages(List<Message2> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {

        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Times render as year/month/day hour:minute in the device time zone; createTime is read
        // as epoch milliseconds, so the 0 the parser gives for a missing field shows the epoch.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.SIMPLIFIED_CHINESE);
        MessageViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag spares the findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.chat_list_item, parent, false);
            TextView nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
            TextView messageView = (TextView) convertView.findViewById(R.id.message);
            CircleImageView avatarView = (CircleImageView) convertView.findViewById(R.id.head_img);
            TextView unreadCountView = (TextView) convertView.findViewById(R.id.unread_count);
            TextView latestTimeView = (TextView) convertView.findViewById(R.id.latest_time);

            viewHolder = new MessageViewHolder();
            viewHolder.nickNameView = nickNameView;
            viewHolder.messageView = messageView;
            viewHolder.avatarView = avatarView;
            viewHolder.unreadCountView = unreadCountView;
            viewHolder.latestTimeView = latestTimeView;

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }

        Message2 item = this.messages.get(position);
        viewHolder.nickNameView.setText(item.nickName);

        if (item.type.equals("taskLink")) {

            viewHolder.messageView.setText("我来自这个悬赏: " + item.content);
        } else if (item.type.equals("image")) {

            viewHolder.messageView.setText("[图片]");
        } else if (item.type.equals("text")) {
            viewHolder.messageView.setText(item.content);
        }

        // Unboxes unreadCount; the badge shows only for positive counts.
        if (item.unreadCount > 0) {

            viewHolder.unreadCountView.setVisibility(View.VISIBLE);
            viewHolder.unreadCountView.setText(item.unreadCount.toString());
        } else {
            viewHolder.unreadCountView.setVisibility(View.GONE);
        }

        viewHolder.latestTimeView.setText(formatter1.format(item.createTime));

        // Glide is bound to the application context, so the load follows the app lifecycle rather
        // than the hosting activity's.
        Glide.with(context.getApplicationContext())
                .load(messages.get(position).avatar)
                .placeholder(R.drawable.default_head_img)
                .into(viewHolder.avatarView);

        return convertView;
    }
}
