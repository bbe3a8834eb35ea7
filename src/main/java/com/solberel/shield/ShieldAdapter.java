/*
 * Backs the shield list with ShieldItem rows, each showing its value and a remove button. The
 * activity owns the contents through setItems, addItems and getItems, and must call
 * notifyDataSetChanged itself after changing them. Remove taps go to the RemoveListener; the list
 * itself is not changed here.
 */
package com.solberel.shield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberel.R;

import java.util.ArrayList;
import java.util.List;

public class ShieldAdapter extends BaseAdapter {
    protected Context context = null;
    protected LayoutInflater inflater = null;
    /**
     * setItems stores the caller's list itself, so later addItems calls write into that list.
     */
    protected List<ShieldListResult.ShieldItem> items = new ArrayList<ShieldListResult.ShieldItem>();
    private RemoveListener listener = null;

    public ShieldAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItems(List<ShieldListResult.ShieldItem> list) {
        items.addAll(list);
    }

    public List<ShieldListResult.ShieldItem> getItems() {
        return items;
    }

    public void setItems (List<ShieldListResult.ShieldItem> itemList) {
        this.items = itemList;
    }

    /**
     * 设置删除监听
     */
    public void setRemoveListener(RemoveListener value) {
        listener = value;
    }

    @Override
    public int getCount() {
        // setItems can store null, in which case the view shows zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then recycled; the ViewHolder kept in the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shield_item, null);
            holder = new ViewHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.val);
            holder.removeButton = (TextView)convertView.findViewById(R.id.remove_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShieldListResult.ShieldItem item = items.get(position);

        holder.valueText.setText(item.value);
        // The listener is set again on every bind, so a recycled row reports the item now at its
        // position, not the one it showed before.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, remove taps are ignored.
                if (listener != null) {
                    listener.onRemove(item);
                }
            }
        });

        return convertView;
    }

    public interface RemoveListener {
        /**
         * 移除操作回调
         */
        void onRemove(ShieldListResult.ShieldItem item);
    }
}
