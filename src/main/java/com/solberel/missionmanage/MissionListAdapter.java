/*
 * Binds a list of mission items to rows of a single layout, reusing row views through a holder
 * stored as the view tag. Data arrives through setTasks or addTasks, and neither calls
 * notifyDataSetChanged, so callers must do so after changing the data. Each bind fills the texts,
 * picks between the under-review tip and the rejection panel by status, and wires the give-up and
 * edit-again buttons to the registered OnItemActionListener with that row's item.
 */
package com.solberel.missionmanage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.missionmanage.MissionListResult.MissionItem;

import java.util.ArrayList;
import java.util.List;

public class MissionListAdapter extends BaseAdapter {

	/**
	 * setTasks may replace this with the caller's own list or with null; getCount treats null as
	 * empty.
	 */
	private List<MissionItem> tasks = new ArrayList<MissionItem>();
	private LayoutInflater inflater = null;
	private Context context = null;
	private OnItemActionListener listener = null;

	public MissionListAdapter(Context con) {
		context = con;
		inflater = LayoutInflater.from(con);
	}

	/**
	 * Appends into whichever list is current, so after setTasks it adds to the caller's list
	 * itself.
	 */
	public void addTasks(List<MissionItem> tmptasks) {
		tasks.addAll(tmptasks);
	}

	public void setTasks(List<MissionItem> tasks) {
		this.tasks = tasks;
	}

	public void setOnItemActionListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int i) {
		return tasks.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids follow positions rather than items when the data
		// changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup vg) {
		TaskItemHolder holder;

		// findViewById runs only when a row is inflated; recycled views take the holder back from
		// their tag.
		if (view == null) {
			view = inflater.inflate(R.layout.mission_manage_list_not_yet_item, vg, false);
			TextView taskName = (TextView) view.findViewById(R.id.task_name);
			TextView taskType = (TextView) view.findViewById(R.id.task_type);
			TextView totalCount = (TextView) view.findViewById(R.id.total_count);
			TextView remainCount = (TextView) view.findViewById(R.id.remain_count);
			TextView perPrice = (TextView) view.findViewById(R.id.per_price);
			TextView taskCode = (TextView) view.findViewById(R.id.task_code);

			LinearLayout refuseLayout = (LinearLayout) view.findViewById(R.id.refuse_layout);
			TextView giveup = (TextView) view.findViewById(R.id.give_up_btn);
			TextView editAgain = (TextView) view.findViewById(R.id.edit_again_btn);
			TextView verifingTip = (TextView) view.findViewById(R.id.verifing_tip);
			TextView reason = (TextView) view.findViewById(R.id.reason);

			holder = new TaskItemHolder();
			holder.taskName = taskName;
			holder.taskNameTip = (TextView) view.findViewById(R.id.task_name_tip);
			holder.taskType = taskType;
			holder.totalCount = totalCount;
			holder.remainCount = remainCount;
			holder.perPrice = perPrice;
			holder.taskCode = taskCode;
			holder.refuseLayout = refuseLayout;
			holder.giveUpBtn = giveup;
			holder.editAgainBtn = editAgain;
			holder.verifyingTip = verifingTip;
			holder.reason = reason;
			view.setTag(holder);
		} else {
			holder = (TaskItemHolder) view.getTag();
		}

		final MissionItem task = tasks.get(i);

		// Empty fields skip setText, leaving whatever text the view already held.
		if (!TextUtils.isEmpty(task.taskTitle)) {
			holder.taskName.setText(task.taskTitle);
		}
		if (!TextUtils.isEmpty(task.taskName)) {
			holder.taskNameTip.setText(task.taskName);
		}
		if (!TextUtils.isEmpty(task.taskType)) {
			holder.taskType.setText(task.taskType);
		}
		holder.totalCount.setText(task.totalNum + "");
		// Remaining is total minus verified, e.g. 50 total with 12 verified shows 38.
		holder.remainCount.setText((task.totalNum - task.verifyNum) + "");
		holder.perPrice.setText("¥" + task.perPrice);

		// A code longer than 14 characters, say 20, is replaced below by its characters from index
		// 14 on; 14 or fewer hides the view with INVISIBLE, which keeps its space in the row.
		holder.taskCode.setText(task.taskCode + "");

		// only the last 6 characters of long task codes are shown
		if (!TextUtils.isEmpty(task.taskCode) && task.taskCode.length() > 14) {
			holder.taskCode.setVisibility(View.VISIBLE);
			holder.taskCode.setText(task.taskCode.substring(task.taskCode.length() - 6));
		} else {
			holder.taskCode.setVisibility(View.INVISIBLE);
		}

		// Status 0 shows the under-review tip, 1 the rejection panel; other values leave both as
		// the reused view last had them.
		if (task.taskStatus == 0) {
			holder.verifyingTip.setVisibility(View.VISIBLE);
			holder.refuseLayout.setVisibility(View.GONE);
		} else if (task.taskStatus == 1) {
			holder.verifyingTip.setVisibility(View.GONE);
			holder.refuseLayout.setVisibility(View.VISIBLE);
		}

		// Without audit content the reason falls back to a fixed text asking the user to contact
		// support.
		if (task.audit != null && !TextUtils.isEmpty(task.audit.content)) {
			holder.reason.setText("原因：" + task.audit.content);
		} else {
			holder.reason.setText("原因：请联系客服进行确认");
		}

		// Click handlers are reattached on every bind so a recycled row reports the item now at
		// its position; listener is read at click time, so one set later still receives clicks.
		holder.giveUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onGiveUp(task);
				}
			}
		});
		holder.editAgainBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditAgain(task);
				}
			}
		});

		return view;
	}

	/**
	 * Callbacks for the two buttons of a rejected row, each handed that row's item.
	 */
	public interface OnItemActionListener {
        /**
         * 审核拒绝的放弃审核
         * @param item
         */
		void onGiveUp(MissionItem item);

        /**
         * 审核拒绝的重新编辑
         * @param item
         */
		void onEditAgain(MissionItem item);
	}

}
