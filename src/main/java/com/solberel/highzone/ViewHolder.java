/*
 * Caches a list row's icon and title views so recycled rows skip the view lookups.
 */
package com.solberel.highzone;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView icon;
    public TextView name;
}
