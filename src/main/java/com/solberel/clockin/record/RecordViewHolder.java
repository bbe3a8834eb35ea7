/*
 * Caches a row's date TextView so RecordAdapter looks it up once per inflated row.
 */
package com.solberel.clockin.record;

import android.widget.TextView;

public class RecordViewHolder {
    public TextView dateText;
}
