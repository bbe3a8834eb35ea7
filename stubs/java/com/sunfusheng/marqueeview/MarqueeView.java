// Small replacement of MarqueeView (com.sunfusheng:marqueeview, not served): flips through a list of lines.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one single-line TextView per line and flips every 3 seconds when there are two or more. The
 * real MarqueeView also animates each change and styles the text from XML attributes, which this
 * stub skips.
 */
public class MarqueeView<T extends CharSequence> extends ViewFlipper {
    private List<T> notices = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public List<T> getNotices() {
        return notices;
    }

    public void setNotices(List<T> notices) {
        this.notices = notices == null ? new ArrayList<T>() : notices;
    }

    /** Shows the lines one after another, starting with the first. */
    public void startWithList(List<T> list) {
        setNotices(list);
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setText(notices.get(i));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
