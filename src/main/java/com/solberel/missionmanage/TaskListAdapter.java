/*
 * Binds a list of mission items to the rows of a list view and forwards the three per-row button
 * taps to a single OnTaskActionListener. The owner fills the data with setTasks or addTasks and
 * installs the listener with setListener. getView keeps a TaskViewHolder in each row's tag, so
 * child views are looked up only when a row is first inflated. Each bind rewrites every text field
 * and replaces every click listener, so nothing from a previously shown item survives in a
 * recycled row.
 */
package com.solberel.missionmanage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberel.R;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    /**
     * Backing list. setTasks swaps in the caller's own list reference, and later addTasks calls
     * append to that list. The list may also become null, which getCount reports as zero rows.
     */
    private List<MissionListResult.MissionItem> tasks = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Read at click time rather than at bind time, so a listener installed after rows are bound
     * still receives taps. While it is null, taps do nothing.
     */
    private OnTaskActionListener listener = null;

    public TaskListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the current list. Like setTasks it does not notify the list view, so new rows
     * appear only after the caller signals a data change.
     */
    public void addTasks(List<MissionListResult.MissionItem> moreList) {
        this.tasks.addAll(moreList);
    }

    public void setTasks(List<MissionListResult.MissionItem> tasks) {
        this.tasks = tasks;
    }

    public void setListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        // Only freshly inflated rows look up their child views; recycled rows get the same holder
        // back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mission_manage_list_over_item, parent, false);

            TextView task_name = (TextView) convertView.findViewById(R.id.task_name);
            TextView task_type = (TextView) convertView.findViewById(R.id.task_type);
            TextView total_count = (TextView) convertView.findViewById(R.id.total_count);
            TextView remain_count = (TextView) convertView.findViewById(R.id.remain_count);
            TextView per_price = (TextView) convertView.findViewById(R.id.per_price);
            TextView task_code = (TextView) convertView.findViewById(R.id.task_code);

            TextView status_detail_btn = (TextView) convertView.findViewById(R.id.status_detail_btn);
            TextView add_on_btn = (TextView) convertView.findViewById(R.id.add_on_btn);
            TextView re_publish_btn = (TextView) convertView.findViewById(R.id.re_publish_btn);

            holder = new TaskViewHolder();
            holder.taskName = task_name;
            holder.taskNameTip = (TextView)convertView.findViewById(R.id.task_name_tip);
            holder.taskType = task_type;
            holder.totalCount = total_count;
            holder.remainCount = remain_count;
            holder.perPrice = per_price;
            holder.taskCode = task_code;

            holder.statusDetailBtn = status_detail_btn;
            holder.addOnBtn = add_on_btn;
            holder.rePublishBtn = re_publish_btn;

            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        final MissionListResult.MissionItem item = tasks.get(position);
        // Empty fields clear the old text, so a recycled row never shows another task's title,
        // type or name.
        if (!TextUtils.isEmpty(item.taskTitle)) {
            holder.taskName.setText(item.taskTitle);
        } else {
            holder.taskName.setText("");
        }

        if(!TextUtils.isEmpty(item.taskType)) {
            holder.taskType.setText(item.taskType);
        } else {
            holder.taskType.setText("");
        }

        if(!TextUtils.isEmpty(item.taskName)) {
            holder.taskNameTip.setText(item.taskName);
        } else {
            holder.taskNameTip.setText("");
        }

        holder.taskCode.setText(item.taskCode + "");
        // The code is shown only when it is longer than 14 characters, and then only its last 6. A
        // 20-character code shows characters 14 to 19. Shorter or empty codes are made INVISIBLE,
        // which keeps their layout space, so the earlier setText never shows.
        if(TextUtils.isEmpty(item.taskCode)||item.taskCode.length()<=14) {
            holder.taskCode.setVisibility(View.INVISIBLE);
        } else {
            holder.taskCode.setVisibility(View.VISIBLE);
            holder.taskCode.setText(item.taskCode.substring(item.taskCode.length() - 6));
        }

        holder.totalCount.setText(item.totalNum + "");
        // The remaining count is derived, not stored: totalNum 100 with receivedNum 37 shows 63.
        holder.remainCount.setText((item.totalNum - item.receivedNum) + "");
        holder.perPrice.setText("¥" + item.perPrice);


        // Listeners are replaced on every bind and capture this position's final item. A recycled
        // row therefore reports the item it currently shows, not the one it was created for.
        holder.statusDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShowDetail(item);
                }
            }
        });

        holder.addOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddOn(item);
                }
            }
        });

        holder.rePublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRepublish(item);
                }
            }
        });

        return convertView;
    }


    /**
     * Callbacks for the three row buttons, each given the item of the tapped row.
     */
    public interface OnTaskActionListener {
        void onShowDetail(MissionListResult.MissionItem item);

        void onAddOn(MissionListResult.MissionItem item);

        void onRepublish(MissionListResult.MissionItem item);
    }
}
