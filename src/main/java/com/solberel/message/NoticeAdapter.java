package com.solberel.message;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private List<NoticeListResponse.Notice> items = new ArrayList<>();

    private LayoutInflater inflater = null;
    private Context context = null;


    public NoticeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void appendItems(List<NoticeListResponse.Notice> list) {
        this.items.addAll(list);
    }

    public void setItems(List<NoticeListResponse.Notice> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_list_item_layout, parent, false);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView content = (TextView) convertView.findViewById(R.id.content);
            holder = new NoticeViewHolder();
            holder.timeView = time;
            holder.titleView = title;
            holder.contentView = content;
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        NoticeListResponse.Notice notice = items.get(position);
        holder.titleView.setText(notice.headline);
        holder.contentView.setText(Html.fromHtml(notice.content));
        Date date = new Date(notice.createTime);
        holder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));

        return convertView;
    }
}
