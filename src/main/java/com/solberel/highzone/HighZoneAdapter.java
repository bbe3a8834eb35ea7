/*
 * Binds a list of ZoneItem entries to rows of an Android list widget, each row showing the item's
 * icon, loaded through Glide, and its title. getCount, getItem and getView all read the list held
 * in items. addItems appends to that list in place, while setItems replaces the reference. Neither
 * call notifies the widget, so callers refresh it themselves.
 */
package com.solberel.highzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 高区
 */
public class HighZoneAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    /**
     * Starts empty rather than null; setItems can still make it null, and getCount then reports
     * zero rows.
     */
    protected List<ZoneItem> items = new ArrayList<>();
    protected Context context;

    public HighZoneAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItems(List<ZoneItem> moreItems) {
        items.addAll(moreItems);
    }

    public List<ZoneItem> getItems() {
        return items;
    }

    public void setItems(List<ZoneItem> items) {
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
        // The position doubles as the id, so a given id belongs to a different item once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its child views
        // are looked up once. Otherwise the holder cached in the tag is reused and the
        // findViewById lookups are skipped.
        if (view == null) {
            view = inflater.inflate(R.layout.high_zone_list_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon_img);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ZoneItem item = items.get(position);
        // Passing the application context keeps the image load from being tied to an activity's
        // lifecycle.
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(item.iconResId)
                .into(holder.icon);

        holder.name.setText(item.title);
        return view;
   }
}
