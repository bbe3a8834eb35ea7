/*
 * Backs a ListView of HomeData.ClockInTask rows, each showing a name, an avatar, how many earned,
 * average completion and review times, and the reward. Rows reuse views through a TaskViewHolder
 * kept in the view tag. Each count or duration has its leading number drawn red at 12dp by spans,
 * and a zero duration shows -- instead. setItems replaces the list by reference without notifying
 * the list, so callers must call notifyDataSetChanged.
 */
package com.solberel.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.util2.DateUtils;
import com.solberel.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    /**
     * getCount treats null as empty; getItem and getView expect a non-null list.
     */
    private List<HomeData.ClockInTask> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public TaskListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<HomeData.ClockInTask> items) {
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
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder = null;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row's layout parameters are
            // applied; the looked-up views are kept in the holder for reuse.
            convertView = inflater.inflate(R.layout.list_item_view, parent, false);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            CircleImageView img = (CircleImageView) convertView.findViewById(R.id.img_view);
            TextView tip = (TextView)convertView.findViewById(R.id.tip);
            TextView already = (TextView) convertView.findViewById(R.id.already);
            TextView completeAvg = (TextView) convertView.findViewById(R.id.complete_avg);
            TextView verifyAvg = (TextView) convertView.findViewById(R.id.verify_avg);
            TextView reward = (TextView) convertView.findViewById(R.id.reward);

            holder = new TaskViewHolder();
            holder.name = name;
            holder.imgView = img;
            holder.tip = tip;
            holder.already = already;
            holder.completeAvg = completeAvg;
            holder.verifyAvg = verifyAvg;
            holder.reward = reward;
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder)convertView.getTag();
        }

        HomeData.ClockInTask item = items.get(position);

        holder.name.setText(item.name);
        // The avatar key goes through OssUploader to get the load source, and the default image
        // shows until it loads.
        Glide.with(context.getApplicationContext())
                .load(OssUploader.getInstance(context).identity(items.get(position).avatar))
                .placeholder(R.drawable.default_head_img)
                .into(holder.imgView); // 圆形图片

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F44848"));
        // The count starts after the two-character prefix 已赚, so the spans cover index 2 up to 2
        // plus its digit count; for example, 135 gives 已赚135人 with red 12dp text over 2..5.
        SpannableString alreadyText = new SpannableString("已赚" + items.get(position).earnedCount + "人");
        alreadyText.setSpan(redSpan, 2, String.valueOf(items.get(position).earnedCount).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alreadyText.setSpan(new AbsoluteSizeSpan(12, true), 2, String.valueOf(items.get(position).earnedCount).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.already.setText(alreadyText);

        // A nonzero average is split by DateUtils into at least two parts. The first follows the
        // four-character prefix and is highlighted, and the second is appended plain. Zero shows
        // -- with the spans over indexes 4..6.
        if (items.get(position).completeAvgMinutes != 0){
            List<String> times = DateUtils.formatTenMinuteLabel(items.get(position).completeAvgMinutes);
            SpannableString completeAvgText = new SpannableString("人均用时" + times.get(0) + times.get(1));
            completeAvgText.setSpan(redSpan, 4, String.valueOf(times.get(0)).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeAvgText.setSpan(new AbsoluteSizeSpan(12, true), 4, String.valueOf(times.get(0)).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.completeAvg.setText(completeAvgText);
        }else {
            SpannableString completeAvgText = new SpannableString("人均用时--分钟");
            completeAvgText.setSpan(redSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            completeAvgText.setSpan(new AbsoluteSizeSpan(12, true), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.completeAvg.setText(completeAvgText);
        }

        // The review average follows the same layout but is split by splitDurationLabel; zero
        // again shows a highlighted --.
        if (items.get(position).verifyAvgMinutes != 0){
            List<String> durations = DateUtils.splitDurationLabel(items.get(position).verifyAvgMinutes);
            SpannableString verifyAvgText = new SpannableString("平均审核" + durations.get(0) + durations.get(1));
            verifyAvgText.setSpan(redSpan, 4, String.valueOf(durations.get(0)).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyAvgText.setSpan(new AbsoluteSizeSpan(12, true), 4, String.valueOf(durations.get(0)).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.verifyAvg.setText(verifyAvgText);
        }else {
            SpannableString verifyAvgText = new SpannableString("平均审核--分钟");
            verifyAvgText.setSpan(redSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyAvgText.setSpan(new AbsoluteSizeSpan(12, true), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.verifyAvg.setText(verifyAvgText);
        }

        holder.reward.setText(items.get(position).reward);

        return convertView;
    }

}
