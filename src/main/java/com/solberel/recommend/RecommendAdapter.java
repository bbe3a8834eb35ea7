/*
 * Feeds task rows to the recommend grid from an in-memory list. setItems swaps in the caller's
 * list, addItems appends a page to it, and the two remove methods filter it in place. The activity
 * must call notifyDataSetChanged after any change. getView fills a row using a cached view holder,
 * shows the shield button only to logged-in users, and computes the displayed reward from the
 * user's order charge. A shield tap is forwarded to the ItemActionListener.
 */
package com.solberel.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.UserStore;
import com.solberel.task.TaskItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;

    protected List<TaskItem> items = new ArrayList<>();
    /**
     * Receives shield taps; a null listener makes them do nothing.
     */
    private RecommendAdapter.ItemActionListener listener = null;

    public RecommendAdapter(Context context, RecommendAdapter.ItemActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    private void onShieldClick(TaskItem item, View view) {
        if (this.listener != null) {
            this.listener.onShield(item);
        }
    }

    public void addItems(List<TaskItem> newItems) {
        // Appends to whatever list setItems last stored, which may be a list owned by a response
        // object.
        items.addAll(newItems);
    }

    public List<TaskItem> getItems() {
        return this.items;
    }

    public void removeByTaskName(String task_title) {
        // Iterates from the end, so removing an element does not shift the ones still to be
        // checked. task_title must be non-null.
        for(int index = items.size() - 1; index >= 0; index--) {
            if (task_title.equals(items.get(index).taskName)) {
                items.remove(index);
            }
        }
    }

    /**
     * Removes every row whose userId, not task id, equals the argument.
     */
    public void removeById(int taksId) {
        for(int index = items.size() - 1; index >= 0; index--) {
            if (taksId == items.get(index).userId) {
                items.remove(index);
            }
        }
    }

    public void setItems(List<TaskItem> newItems) {
        // Stores the reference without copying it. A null list makes getCount return 0.
        items = newItems;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        // A recycled row reuses the holder stored in its tag. That is why every visibility below
        // is set in both branches, so no state carries over from the previous task.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recommend_list_item, null);
            holder = new RecommendViewHolder();
            holder.headImage = convertView.findViewById(R.id.head_img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.taskType = (TextView) convertView.findViewById(R.id.task_type);
            holder.taskName = (TextView) convertView.findViewById(R.id.task_name);
            holder.alreadyCount = (TextView) convertView.findViewById(R.id.already_count);
            holder.remainCount = (TextView) convertView.findViewById(R.id.remain_count);
            holder.rewardValue = (TextView) convertView.findViewById(R.id.reward_value);
            holder.hotIcon = convertView.findViewById(R.id.hot_icon);
            holder.memberIcon = convertView.findViewById(R.id.member_icon);
            holder.shieldButton = convertView.findViewById(R.id.shield_btn);

            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        if (UserStore.getInstance(this.context).checkLoggedIn()) {
            holder.shieldButton.setVisibility(View.VISIBLE);
        } else {
            holder.shieldButton.setVisibility(View.GONE);
        }

        final TaskItem task = items.get(position);

        // A missing avatar loads the bundled default. Otherwise the path goes through
        // OssUploader.identity, with the default shown while loading. Both are cropped to a
        // circle.
        if(TextUtils.isEmpty(task.headImg)) {
            Glide.with(context.getApplicationContext()).load(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.headImage);
        } else {
            Glide.with(context.getApplicationContext()).load(OssUploader.getInstance(context).identity(task.headImg))
                    .placeholder(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.headImage);
        }

        if (task.isHot) {
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }
        // The badge shows only when memberFlag is 1 and memberLevel matches one of the three known
        // level names. Anything else hides it.
        if (task.memberFlag == 1) {
            if (TextUtils.equals("白银会员", task.memberLevel)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baiyin);
            } else if (TextUtils.equals("白金会员", task.memberLevel)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baijin);
            } else if (TextUtils.equals("钻石会员", task.memberLevel)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_zuanshi);
            } else {
                holder.memberIcon.setVisibility(View.GONE);
            }
        } else {
            holder.memberIcon.setVisibility(View.GONE);
        }
        holder.title.setText(task.title);
        holder.taskType.setText(task.taskType);
        holder.taskName.setText(task.taskName);
        holder.alreadyCount.setText(task.earnedCount + "人已赚");
        // Shows totalCount minus usedCount as is: 50 total and 12 used gives 剩余38人.
        holder.remainCount.setText("剩余" + (task.totalCount - task.usedCount) +"人");

        holder.rewardValue.setText("+" + task.reward);

        // A userId of -1 shows the raw reward with a currency sign. Otherwise the reward is
        // multiplied by the order charge and rounded half-up to two decimals: a reward of 2.5 at
        // charge 0.6 shows +1.50.
        if (UserStore.getInstance(this.context).userId == -1) {
            holder.rewardValue.setText("￥" + task.reward);
        } else {
            holder.rewardValue.setText("+" + new BigDecimal(task.reward * UserStore.getInstance(this.context).getOrderCharge()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }

        // The lambda captures this row's task, so a recycled row gets a new listener on each bind.
        holder.shieldButton.setOnClickListener((view) -> onShieldClick(task, view));

        return convertView;
    }

    public interface ItemActionListener {
        void onShield(final TaskItem item);
    }
}
