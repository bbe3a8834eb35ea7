/*
 * Feeds task type tags to an adapter view from a list of Category. The adapter keeps the caller's
 * list itself, not a copy, and the pick state lives in each Category's selected flag. A screen
 * changes those flags or calls clearSelection, then calls notifyChanged so getView repaints.
 */
package com.solberel.common.category;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag per task type; a selected tag shows white on orange, the others dark on grey.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private List<Category> categories = new ArrayList<>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<Category> categories) {
        // A null list becomes an empty one, so getCount and getView never meet null.
        this.categories = categories == null ? new ArrayList<Category>() : categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List getItems() {
        return categories;
    }

    public void clearSelection() {
        // Only resets the flags; nothing redraws until notifyChanged.
        for (Category category : categories) {
            category.selected = false;
        }
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. Padding, params, text and colours
        // are all set again below, so nothing from its old position remains.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Eight dp in pixels: at density 2.0 pad is 16, giving 32 px side padding, 16 px top and
        // bottom, and an 8 px margin all round.
        int pad = (int) (8 * density);
        view.setPadding(2 * pad, pad, 2 * pad, pad);
        view.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        view.setLayoutParams(lp);
        Category category = categories.get(position);
        view.setText(category.name);
        view.setTextColor(category.selected ? Color.WHITE : Color.parseColor("#333333"));
        view.setBackgroundColor(category.selected ? Color.parseColor("#FF7A1A") : Color.parseColor("#EEEEEE"));
        return view;
    }
}
