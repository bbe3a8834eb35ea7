/*
 * Backs a ListView of task-order rows, each showing an avatar, a nickname and a creation time.
 * getView inflates a row layout once, stores its three views in a ViewHolder set as the row's tag,
 * and reuses that holder when the list passes back a recycled row. Callers fill the rows through
 * setItems or addItems and remove rows with removeItem. None of these three methods calls
 * notifyDataSetChanged.
 */
package com.solberel.verify.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VerifyListAdapter2 extends BaseAdapter {

	/**
	 * setItems replaces this reference with the caller's own list. After that, addItems and
	 * removeItem change the caller's list.
	 */
	private List<TaskOrderListResult.TaskOrderItem> items = new ArrayList<>();
	private LayoutInflater inflater = null;
	private Context context = null;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);

	public VerifyListAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		dateFormat.applyPattern("yyyy-MM-dd HH:mm");
	}

	public void addItems(List<TaskOrderListResult.TaskOrderItem> items) {
		this.items.addAll(items);
	}

	public void removeItem(String id) {
		// The loop walks backwards so that removing a row does not shift the indices still to be
		// checked. Every row whose id matches is removed, not just the first. id must not be null.
		for (int index = items.size() - 1; index >= 0; index--) {
			if (id.equals(items.get(index).id)) {
				items.remove(index);
			}
		}
	}

	/**
	 * The long is boxed and formatted as epoch milliseconds, using the pattern set in the
	 * constructor.
	 */
	private String formatTime(long mTime){
		return dateFormat.format(mTime);
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a brand-new row pays for inflating and findViewById. A recycled row reads its
		// holder back from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.mission_verify_list_wait_commit_item,
					parent, false);
			CircleImageView headImg =
					(CircleImageView) convertView.findViewById(R.id.head_img);
			TextView nickName = (TextView) convertView.findViewById(R.id.nick_name);
			TextView time = (TextView) convertView.findViewById(R.id.time);

			viewHolder = new ViewHolder();
			viewHolder.headImage = headImg;
			viewHolder.nickName = nickName;
			viewHolder.time = time;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TaskOrderListResult.TaskOrderItem item = items.get(position);
		// display head image.
		Glide.with(context.getApplicationContext())
				.load(OssUploader.getInstance(context).identity(item.avatar))
				.placeholder(R.drawable.default_head_img)
				.apply(RequestOptions.circleCropTransform())
				.into(viewHolder.headImage);
		// Concatenating with an empty string turns a null nickName into the text "null" rather
		// than throwing.
		viewHolder.nickName.setText(item.nickName + "");
		viewHolder.time.setText(formatTime(item.createTime));

		return convertView;
	}

	public void setItems(List<TaskOrderListResult.TaskOrderItem> items) {
		this.items = items;
	}
}
