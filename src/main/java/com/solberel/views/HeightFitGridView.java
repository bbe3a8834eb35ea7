package com.solberel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that is as tall as all its rows, so it can sit inside a scroll view without scrolling itself.
 */
public class HeightFitGridView extends GridView {
    public HeightFitGridView(Context context) {
        super(context);
    }

    public HeightFitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid measure all its rows. The shift keeps the size
        // within the 30 bits a spec leaves for it, because the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
