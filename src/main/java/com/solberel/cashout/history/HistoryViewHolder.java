/*
 * Holds the three text views of one fund history row.
 */
package com.solberel.cashout.history;

import android.widget.TextView;

public class HistoryViewHolder {
    public TextView detailText;
    public TextView timeText;
    public TextView amountText;
}
