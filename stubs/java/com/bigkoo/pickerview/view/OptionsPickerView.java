// Replacement for Android-PickerView (not served): a one-level options picker shown as a list dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // A tap chooses at once and passes 0, 0 and a null view, unlike the library's wheels
        // confirmed by a button.
        new AlertDialog.Builder(context)
                .setItems(labels, (dialog, which) -> listener.onOptionsSelect(which, 0, 0, null))
                .setNegativeButton("取消", null)
                .show();
    }
}
