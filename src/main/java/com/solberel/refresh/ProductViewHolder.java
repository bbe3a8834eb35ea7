/*
 * Caches one product row's views so the adapter finds them once per inflated row, not on each
 * bind.
 */
package com.solberel.refresh;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ProductViewHolder {

    public TextView countText;
    public TextView perPriceText;
    public TextView totalOriginText;
    public TextView totalPriceText;

    public LinearLayout rootLayout;
}
