/*
 * Backs the record ListView by holding RecordItem rows and rendering each row's createTime as a
 * formatted date. setRecords replaces the list and addRecords appends to it; the caller calls
 * notifyDataSetChanged after either. Rows reuse their views through a RecordViewHolder stored as
 * the view's tag.
 */
package com.solberel.clockin.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before any data arrives; setRecords may later swap in the
     * caller's own list object.
     */
    private List<RecordListResponse.RecordItem> records = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public RecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addRecords(List<RecordListResponse.RecordItem> records) {
        this.records.addAll(records);
    }

    public void setRecords(List<RecordListResponse.RecordItem> records) {
        this.records = records;
    }
    @Override
    public int getCount() {
        // A null list passed to setRecords counts as zero rows instead of failing.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay attached to a record once the list is
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordViewHolder holder = null;
        // A new row is inflated and its TextView looked up once; a recycled view already carries
        // its holder in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.record_list_item_layout, viewGroup, false);
            holder = new RecordViewHolder();
            holder.dateText = (TextView) view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            holder = (RecordViewHolder) view.getTag();
        }
        RecordListResponse.RecordItem item = records.get(i);
        // DateFormat.format treats the long createTime as epoch milliseconds in the device's time
        // zone, so a createTime of 0 shows the 1970 epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.dateText.setText("" + sdf.format(item.createTime));
        return view;
    }
}
