/*
 * Feeds blacklist items to a ListView and reuses row views through a BlackListViewHolder stored in
 * each row's tag. setItems replaces the backing list reference and addItems appends to whichever
 * list is current. Neither method notifies the list, so the caller must call notifyDataSetChanged
 * afterwards. Each row shows the item's phone number, cause, effect and untilTime date.
 */
package com.solberel.blacklist;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class BlackListAdapter extends BaseAdapter {

    private List<BlackListResult.BlackListItem> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public BlackListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends into the current list object, so after setItems(result.items) the result's own list
     * grows too.
     */
    public void addItems(List<BlackListResult.BlackListItem> used) {
        items.addAll(used);
    }

    public void setItems(List<BlackListResult.BlackListItem> used) {
        // Keeps the given list itself rather than a copy; a null list makes getCount report 0.
        items = used;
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
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlackListViewHolder viewHolder;

        // Only a new row inflates the layout and looks up its four text views; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.black_list_item_layout, parent, false);

            TextView nickName = (TextView) convertView.findViewById(R.id.nick_name);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView cause = (TextView) convertView.findViewById(R.id.cause);
            TextView effect = (TextView) convertView.findViewById(R.id.effect);

            viewHolder = new BlackListViewHolder();
            viewHolder.nickNameView = nickName;
            viewHolder.timeView = time;
            viewHolder.causeView = cause;
            viewHolder.effectView = effect;
            convertView.setTag(viewHolder);
        } else {
            //把与该Item View关联的ViewHolder取出
            viewHolder = (BlackListViewHolder) convertView.getTag();
        }

        BlackListResult.BlackListItem item = items.get(position);

        viewHolder.nickNameView.setText(item.phoneNumber);
        viewHolder.causeView.setText(item.cause);
        viewHolder.effectView.setText(item.effect);

        // untilTime is read as epoch milliseconds and formatted as a day in the device's default
        // time zone, followed by a fixed suffix.
        Date date = new Date(item.untilTime);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.timeView.setText(formatter.format(date) + "可恢复");

        return convertView;
    }
}
