// Replacement for Android-PickerView (not served): a date-time picker dialog, one number wheel per shown field.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    public boolean[] type = {true, true, true, false, false, false};
    public int submitColor;
    public int cancelColor;
    public int titleBgColor;
    public Calendar date;
    public Calendar start;
    public Calendar end;
    public String[] labels = {"", "", "", "", "", ""};
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        Calendar initial = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        clamp(initial);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Colors the whole wheel row, not only a title bar as the library does.
        row.setBackgroundColor(titleBgColor);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            if (i == 0) {
                // Without a range the years run from 1970 to 2100 here, while the library defaults
                // to 1900 to 2100.
                wheel.setMinValue(start != null ? start.get(Calendar.YEAR) : 1970);
                wheel.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
            } else {
                // Months show 1-12; Calendar counts them from 0.
                wheel.setMinValue(i == 1 || i == 2 ? 1 : 0);
                wheel.setMaxValue(initial.getActualMaximum(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
            wheel.setValue(initial.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheels[i] = wheel;
            row.addView(wheel);
            TextView label = new TextView(context);
            label.setText(labels[i]);
            row.addView(label);
        }
        new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton("确定", (dialog, which) -> listener.onTimeSelect(picked(initial).getTime(), null))
                .setNegativeButton("取消", null)
                .show();
    }

    /** The chosen time: each shown wheel sets its field, the rest keep the preselected value; kept inside the range. */
    private Calendar picked(Calendar initial) {
        Calendar result = (Calendar) initial.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                result.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        // A choice outside the range is moved to the nearest bound after confirming, unlike the
        // library, whose wheels only offer values inside the range.
        clamp(result);
        return result;
    }

    private void clamp(Calendar c) {
        if (start != null && c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
    }
}
