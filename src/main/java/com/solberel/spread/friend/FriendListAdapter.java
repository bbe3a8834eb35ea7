/*
 * Binds FriendListResult.FriendItem entries to friend_list_item_layout rows and keeps each row's
 * views in a ViewHolder stored as its tag for reuse. setFriends replaces the list and addFriends
 * extends it. Callers call notifyDataSetChanged afterwards. Each row shows the avatar via Glide, a
 * nickname or masked phone number, the ID, a cash-out badge, a beginner-task flag, stats and the
 * registration time.
 */
package com.solberel.spread.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.solberel.R;
import com.solberel.util2.StringUtils;
import com.solberel.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    /**
     * The list can become null through setFriends(null); getCount then reports 0, but addFriends
     * would fail.
     */
    private List<FriendListResult.FriendItem> friends = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public FriendListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addFriends(List<FriendListResult.FriendItem> items) {
        // The items are appended to whatever list setFriends last stored.
        friends.addAll(items);
    }

    public void setFriends(List<FriendListResult.FriendItem> items) {
        // The caller's list object itself is stored, not a copy, so later addFriends calls change
        // it. A fixed-size or unmodifiable list here would make addAll throw.
        friends = items;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not stay with a friend when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated only when no recycled view is offered; with attachToRoot false the
        // parent supplies layout params and the ListView does the attaching.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_list_item_layout, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.head_img);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.id = (TextView) convertView.findViewById(R.id.id);
            viewHolder.valid = (TextView) convertView.findViewById(R.id.is_valid);
            viewHolder.newerComplete = (TextView) convertView.findViewById(R.id.is_newer_complete);
            viewHolder.profitSum = (TextView) convertView.findViewById(R.id.profit_sum);
            viewHolder.completeNum = (TextView) convertView.findViewById(R.id.complete_num);
            viewHolder.cashedNum = (TextView) convertView.findViewById(R.id.cashed_num);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field of a recycled row is set again below, so no value from a previous friend
        // stays visible.
        final FriendListResult.FriendItem friend = friends.get(position);

        ((RequestBuilder) com.bumptech.glide.Glide.with(context).load(friend.avatar)
                .placeholder(R.drawable.default_head_img))
                .into(viewHolder.avatar);

        // The "(未绑定)" suffix is added after the nickname when the friend has no phone number.
        String bindPhone = StringUtils.isEmpty(friend.phoneNumber) ? "(未绑定)" : "";
        // With neither name nor phone the row says the user no longer exists. A nickname is shown
        // with the suffix. A phone number alone is masked: "13812345678" gives "138****5678",
        // which needs a phone of at least 7 characters.
        if (StringUtils.isEmpty(friend.nickName) && StringUtils.isEmpty(friend.phoneNumber)) {
            viewHolder.nickname.setText("用户已不存在");
        } else {
            viewHolder.nickname.setText(StringUtils.isEmpty(friend.nickName) ? friend.phoneNumber.substring
                    (0, 3) + "****" + friend.phoneNumber.substring(7) : friend.nickName + bindPhone);
        }

        viewHolder.id.setText("ID" + friend.userId);

        // The valid badge is shown only once the friend has cashed out at least once.
        if (friend.cashedCount > 0) {
            viewHolder.valid.setVisibility(View.VISIBLE);
        } else {
            viewHolder.valid.setVisibility(View.GONE);
        }

        // A positive value shows "yes", zero shows "no", and a negative value hides the line.
        if (friend.newerComplete > 0) {
            viewHolder.newerComplete.setVisibility(View.VISIBLE);
            viewHolder.newerComplete.setText("完成新手任务：是");
        } else if (friend.newerComplete == 0) {
            viewHolder.newerComplete.setVisibility(View.VISIBLE);
            viewHolder.newerComplete.setText("完成新手任务：否");
        } else {
            viewHolder.newerComplete.setVisibility(View.GONE);
        }

        viewHolder.profitSum.setText("贡献收益：" + friend.profitSum + "元");

        viewHolder.completeNum.setText("完成任务数：" + friend.completeCount + "个");

        viewHolder.cashedNum.setText("提现次数：" + friend.cashedCount + "次");

        // createTime is formatted as milliseconds since the epoch in the device's default time
        // zone; with UTC+8, 0 gives "1970-01-01 08:00:00".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long registerTime = friend.createTime;
        String registerTimeStr = dateFormat.format(registerTime);
        viewHolder.date.setText("注册时间：" + registerTimeStr);

        return convertView;
    }

    /**
     * The views of one friend row, kept as the row's tag.
     */
    static class ViewHolder {
        CircleImageView avatar;
        TextView nickname;
        TextView id;
        TextView valid;
        TextView newerComplete;
        TextView profitSum;
        TextView completeNum;
        TextView cashedNum;
        TextView date;
    }
}
