/*
 * Turns a list of HomeData.ClockInTask into rows of list_item_view for an adapter-backed list.
 * getView inflates a row once and keeps its views in a TaskViewHolder stored as the view tag. On
 * every call it then rebinds the name, avatar, earned count, average completion time, average
 * review time and reward from the task at that position. The count and the leading number of each
 * time label are drawn red at 12dp with spans, and a zero average shows "--" instead. setItems
 * only swaps the list reference, so the caller has to call notifyDataSetChanged before shown rows
 * change.
 */
package com.solberel.clockin.home;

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

import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.home.HomeData;
import com.solberel.home.TaskViewHolder;
import com.solberel.util2.DateUtils;
import com.solberel.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClockInListAdapter extends BaseAdapter {
	
	/**
	 * Starts as an empty list rather than null, and getCount also reads a null list as zero rows.
	 */
	private List<HomeData.ClockInTask> items = new ArrayList<>();
	private LayoutInflater inflater = null;
	private Context context = null;

	public void setItems(List<HomeData.ClockInTask> items) {
		this.items = items;
	}

	public ClockInListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so it does not follow a task when setItems reorders or
		// replaces the list.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TaskViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its holder
		// built. Otherwise the holder comes back from the tag, so every field below must be set on
		// each call or a recycled row would keep the previous task's values.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_view, viewGroup, false);
			TextView name = (TextView) view.findViewById(R.id.name);
			CircleImageView img = (CircleImageView) view.findViewById(R.id.img_view);
			TextView tip = (TextView) view.findViewById(R.id.tip);
			TextView already = (TextView) view.findViewById(R.id.already);
			TextView completeAvg = (TextView) view.findViewById(R.id.complete_avg);
			TextView verifyAvg = (TextView) view.findViewById(R.id.verify_avg);
			TextView reward = (TextView) view.findViewById(R.id.reward);
			holder = new TaskViewHolder();
			holder.name = name;
			holder.image = img;
			holder.tip = tip;
			holder.already = already;
			holder.completeAvg = completeAvg;
			holder.verifyAvg = verifyAvg;
			holder.reward = reward;
			view.setTag(holder);
		} else{
			holder = (TaskViewHolder) view.getTag();
		}
		
		HomeData.ClockInTask item = items.get(i);
		holder.name.setText(item.name);
		// The avatar value goes through OssUploader identity before loading, and the placeholder
		// shows until the image arrives. Using the application context ties the load to the app's
		// lifecycle rather than to a screen's.
		com.bumptech.glide.Glide.with(this.context.getApplicationContext())
				.load(OssUploader.getInstance(context).identity(items.get(i).avatar))
				.placeholder(R.drawable.default_head_img)
				.into(holder.image);

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F44848"));
		// Example: an earnedCount of 15 gives "已赚15人". The two-character prefix puts the number at
		// indices 2 to 4, which is the range both spans cover.
		SpannableString spannableString = new SpannableString("已赚" + items.get(i).earnedCount + "人");
		spannableString.setSpan(foregroundColorSpan, 2,2 + String.valueOf(items.get(i).earnedCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true flag makes the 12 a size in dp, not pixels.
		spannableString.setSpan(new AbsoluteSizeSpan(12, true),2,2 +String.valueOf(items.get(i).earnedCount).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.already.setText(spannableString);
		// A zero average is read as no data and gets the dashed label below.
		if(items.get(i).completeAvgMinutes != 0) {
			List<String> stringList = DateUtils.formatTenMinuteLabel(items.get(i).completeAvgMinutes);
			// Only the first element of the DateUtils result is highlighted. The offset 4 skips
			// the four-character prefix "人均用时".
			SpannableString spannableString1 = new SpannableString("人均用时" + stringList.get(0)+stringList.get(1));
			spannableString1.setSpan(foregroundColorSpan, 4, 4 + String.valueOf(stringList.get(0)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString1.setSpan(new AbsoluteSizeSpan(12, true), 4, 4 + String.valueOf(stringList.get(0)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.completeAvg.setText(spannableString1);
		}else {
			// Indices 4 to 6 cover exactly the two dashes.
			SpannableString spannableString1 = new SpannableString("人均用时--分钟");
			spannableString1.setSpan(foregroundColorSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString1.setSpan(new AbsoluteSizeSpan(12, true), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.completeAvg.setText(spannableString1);
		}
		if(items.get(i).verifyAvgMinutes != 0) {
			// The review label uses splitDurationLabel rather than formatTenMinuteLabel, but
			// applies the same rule of highlighting only the first element.
			List<String> stringList = DateUtils.splitDurationLabel(items.get(i).verifyAvgMinutes);
			SpannableString spannableString1 = new SpannableString("平均审核" + stringList.get(0)+ stringList.get(1));
			spannableString1.setSpan(foregroundColorSpan, 4, 4 + String.valueOf(stringList.get(0)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString1.setSpan(new AbsoluteSizeSpan(12, true), 4, 4 + String.valueOf(stringList.get(0)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.verifyAvg.setText(spannableString1);
		}else {
			SpannableString spannableString1 = new SpannableString("平均审核--分钟");
			spannableString1.setSpan(foregroundColorSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString1.setSpan(new AbsoluteSizeSpan(12, true), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.verifyAvg.setText(spannableString1);
		}
		holder.reward.setText(item.reward);
		return view;
	}
}
