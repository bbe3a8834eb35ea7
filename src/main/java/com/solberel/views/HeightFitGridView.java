package com.solberel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that takes the height of all its rows, for use inside a scroll view.
 */
public class HeightFitGridView extends GridView {
    public HeightFitGridView(Context context) {
        super(context);
    }

    public HeightFitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightFitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
