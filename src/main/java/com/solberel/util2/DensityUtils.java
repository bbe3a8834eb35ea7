package com.solberel.util2;

import android.content.Context;

/**
 * dp to px by the screen density.
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // The +0.5 rounds to nearest before the cast truncates: 10dp at density 1.5 is 15px, 3dp
        // at 1.5 is 4.5 + 0.5 = 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
