// Replacement for Android-PickerView (not served): builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setType(boolean[] type) {
        view.type = type;
        return this;
    }

    /**
     * This stub's dialog never uses the submit and cancel colors, unlike the library, which paints
     * its buttons with them.
     */
    public TimePickerBuilder setSubmitColor(int color) {
        view.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        view.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        view.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        view.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        view.start = start;
        view.end = end;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        view.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /**
     * The argument is ignored in this stub.
     */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerView build() {
        return view;
    }
}
