/*
 * A flow layout fed by a BaseAdapter. fill() rebuilds every child from the adapter whenever one is
 * set or it reports a change. onMeasure and onLayout apply the same wrapping rule, so the lines
 * that were measured are the lines that get laid out. Item clicks go to one listener, with the
 * position captured when the child was built.
 */
package com.solberel.views.switchline;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out left to right and starts a new line when a view no longer fits.
 */
public class SwitchLineView extends ViewGroup {
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * A change and an invalidation both rebuild all children from scratch; views are never reused
     * between fills.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public SwitchLineView(Context context) {
        super(context);
    }

    public SwitchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the observer off the old adapter before it is attached to the new one, so a replaced
     * adapter no longer rebuilds this view. Passing null just unregisters and leaves the view
     * empty.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter makes a fresh view for every position on
            // every fill.
            View child = adapter.getView(i, null, this);
            // This replaces any click listener the adapter set on the view. The captured position
            // stays correct because any data change rebuilds all children.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A view wraps only when the line already holds something, so a child wider than
            // maxWidth gets a line of its own instead of an empty line before it. Example:
            // maxWidth 300 and widths 120, 120, 120 give x = 120, then 240; then 240 + 120 > 300
            // wraps, making two lines.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the spec's full size, even if the children need less. The height is
        // the summed line heights plus vertical padding, capped by the spec through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxWidth is the content's right edge measured from the view's left, and x starts at the
        // left padding, so this wrap test matches onMeasure's test on widths counted from zero.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
