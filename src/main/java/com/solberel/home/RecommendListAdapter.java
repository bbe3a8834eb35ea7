/*
 * Backs a ListView of recommended tasks. Each row shows an avatar, hot and member badges, title,
 * type, name, earned and remaining counts and the reward. Rows reuse inflated views through a
 * RecommendViewHolder stored as the view tag. The list is exposed and replaced by reference, and
 * neither addItems nor setItems notifies the list, so callers must call notifyDataSetChanged.
 */
package com.solberel.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.task.TaskItem;
import com.solberel.recommend.RecommendViewHolder;
import com.solberel.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {
    /**
     * getCount treats a null list as empty, but getItem, getView and addItems expect it non-null.
     */
    protected List<TaskItem> items = new ArrayList<>();
    protected LayoutInflater inflater;
    protected Context context;

    public RecommendListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItems(List<TaskItem> items) {
        this.items.addAll(items);
    }

    /**
     * Returns the live list, so changes made through it show up once the adapter is notified.
     */
    public List<TaskItem> getItems() {
        return items;
    }

    public void setItems(List<TaskItem> items) {
        this.items = items;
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
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied; the holder caches the child lookups once per row view.
            convertView = inflater.inflate(R.layout.recommend_list_item, null);

            viewHolder = new RecommendViewHolder();
            viewHolder.headImage = (CircleImageView)convertView.findViewById(R.id.head_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.taskType = (TextView) convertView.findViewById(R.id.task_type);
            viewHolder.taskName = (TextView) convertView.findViewById(R.id.task_name);
            viewHolder.alreadyCount = (TextView) convertView.findViewById(R.id.already_count);
            viewHolder.remainCount = (TextView) convertView.findViewById(R.id.remain_count);
            viewHolder.rewardValue = (TextView) convertView.findViewById(R.id.reward_value);
            viewHolder.hotIcon = (ImageView)convertView.findViewById(R.id.hot_icon);
            viewHolder.memberIcon = (ImageView)convertView.findViewById(R.id.member_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder)convertView.getTag();
        }

        TaskItem item = items.get(position);

        // 头像
        if (TextUtils.isEmpty(item.headKey)){
            // Without a head key the bundled default is loaded. Otherwise OssUploader turns the
            // key into the load source, with the default as placeholder. Both paths apply a circle
            // crop and issue a load, so a recycled row never keeps a previous avatar.
            Glide.with(context.getApplicationContext())
                    .load(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(viewHolder.headImage);
        } else {
            Glide.with(context.getApplicationContext())
                    .load(OssUploader.getInstance(context).identity(item.headKey))
                    .placeholder(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(viewHolder.headImage);
        }

        // Both badges set visibility on every branch, since a recycled row still carries the
        // previous item's state.
        if (item.hot) {
            viewHolder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotIcon.setVisibility(View.GONE);
        }

        // A member badge appears only when memberFlag is 1 and memberName matches one of three
        // names exactly; any other flag or name hides it.
        if (item.memberFlag == 1){
            if (TextUtils.equals("白银会员", item.memberName)){
                viewHolder.memberIcon.setVisibility(View.VISIBLE);
                viewHolder.memberIcon.setImageResource(R.drawable.member_baiyin);
            }else if (TextUtils.equals("白金会员", item.memberName)){
                viewHolder.memberIcon.setVisibility(View.VISIBLE);
                viewHolder.memberIcon.setImageResource(R.drawable.member_baijin);
            }else if (TextUtils.equals("钻石会员", item.memberName)){
                viewHolder.memberIcon.setVisibility(View.VISIBLE);
                viewHolder.memberIcon.setImageResource(R.drawable.member_zuanshi);
            }else {
                viewHolder.memberIcon.setVisibility(View.GONE);
            }
        }else {
            viewHolder.memberIcon.setVisibility(View.GONE);
        }

        // Texts are set on every call. The remaining count is totalCount minus takenCount, so 50
        // and 12 give 剩余38人, and the reward gets a leading plus sign.
        viewHolder.title.setText(item.title);   // 标题
        viewHolder.taskType.setText(item.typeName); // 类型
        viewHolder.taskName.setText(item.taskName);

        // 已赚
        viewHolder.alreadyCount.setText(item.earnedCount + "人已赚");

        // 剩余
        viewHolder.remainCount.setText("剩余" + (item.totalCount - item.takenCount) + "人");

        // 金额
        viewHolder.rewardValue.setText("+" + item.reward);
        return convertView;
    }

}
