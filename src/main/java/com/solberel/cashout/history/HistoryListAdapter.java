/*
 * Supplies balance history rows to a ListView. Each row shows an item's detail, its createTime
 * passed through DateUtils.formatMinute, and its amount to two decimals with a plus sign when
 * positive. The activity replaces the list with setItems or extends it with appendItems and then
 * calls notifyDataSetChanged itself, since the adapter never notifies.
 */
package com.solberel.cashout.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.util2.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
    private List<CashoutHistoryResponse.HistoryItem> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public HistoryListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void appendItems(List<CashoutHistoryResponse.HistoryItem> items) {
        this.items.addAll(items);
    }

    /**
     * Keeps the given list by reference, not as a copy, and appendItems later adds into that same
     * list. A null list makes getCount report 0.
     */
    public void setItems(List<CashoutHistoryResponse.HistoryItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        // Inflates a row only when no recycled view is given, and keeps its three TextViews in a
        // holder on the tag so recycled rows skip the lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.balance_history_list_item, parent, false);
            TextView detailText = (TextView)view.findViewById(R.id.detail);
            TextView timeText = (TextView)view.findViewById(R.id.time);
            TextView amountText = (TextView)view.findViewById(R.id.reward);
            viewHolder = new HistoryViewHolder();
            viewHolder.detailText = detailText;
            viewHolder.timeText = timeText;
            viewHolder.amountText = amountText;
            view.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder)view.getTag();
        }
        CashoutHistoryResponse.HistoryItem item = items.get(i);

        viewHolder.detailText.setText(item.detail);
        viewHolder.timeText.setText(DateUtils.formatMinute(item.createTime));
        // Rounds half up to two decimals. A positive amount gets a plus sign and other amounts
        // keep their own sign, so 3 gives +3.00, -3 gives -3.00 and 0 gives 0.00.
        BigDecimal amount = new BigDecimal(item.amount);
        if (item.amount > 0) {
            viewHolder.amountText.setText("+" + amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        } else {
            viewHolder.amountText.setText(amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        return view;
    }
}
