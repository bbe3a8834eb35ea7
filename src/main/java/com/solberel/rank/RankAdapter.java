/*
 * Binds ranking entries to list rows. Each row is inflated once and keeps a view holder in its
 * tag, so recycled rows skip the view lookups. The `mode` field controls three things per row: the
 * label and unit text, how the score is formatted, and whether a click opens the shop screen.
 * Money-like values are rounded to two decimals by `formatAmount`.
 */
package com.solberel.rank;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solberel.R;
import com.solberel.shop.ShopActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    protected Context context;
    protected List<RankResult.RankEntry> items = new ArrayList<>();
    protected LayoutInflater inflater;
    /**
     * Defaults to 1. Values 1 to 7 each have a branch in `getView`; any other value takes the
     * final `else` branches, which show the amount-style label and a two-decimal score.
     */
    private int mode = 1;

    public RankAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public List<RankResult.RankEntry> getItems() {
        return items;
    }


    /**
     * Keeps the caller's list by reference rather than copying it. A null list makes `getCount`
     * report zero rows.
     */
    public void setItems(List<RankResult.RankEntry> items) {
        this.items = items;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        RankViewHolder holder;
        // A null `convertView` means a new row must be inflated and its child views looked up
        // once. Otherwise the holder stored in the recycled row's tag is reused.
        if (convertView == null) {
            view = inflater.inflate(R.layout.rank_list_item_layout, null);
            holder = new RankViewHolder();
            holder.rankView = (TextView) view.findViewById(R.id.rank);
            holder.headImageView = (ImageView) view.findViewById(R.id.head_img);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.valueView = (TextView) view.findViewById(R.id.value);
            holder.rewardView = (TextView) view.findViewById(R.id.reward);
            holder.labelView = (TextView) view.findViewById(R.id.label);
            holder.unitView = (TextView) view.findViewById(R.id.unit);
            holder.rewardIconView = (TextView) view.findViewById(R.id.reward_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RankViewHolder) convertView.getTag();
        }

        final RankResult.RankEntry entry = items.get(position);

        // The displayed rank is the position plus 4. Position 0 shows "4", and position 5 shows
        // "9".
        holder.rankView.setText((position + 4) + "");
        // An empty or null avatar loads the bundled default image. Otherwise the URL is loaded
        // with that image as the placeholder. Both are circle-cropped, and both use the
        // application context so the request is not tied to this adapter's context.
        if (TextUtils.isEmpty(entry.avatar)) {
            Glide.with(context.getApplicationContext()).load(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).into(holder.headImageView);
        } else {
            Glide.with(context.getApplicationContext())
                    .load(entry.avatar)
                    .placeholder(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).into(holder.headImageView);
        }
        // Set on every bind because the mode 6 branch overwrites it, and recycled rows would
        // otherwise keep the old text.
        holder.rewardIconView.setText("奖励");
        // Chooses the label and unit pair from `mode`. Modes 1, 5, 6 and 7 share one pair (mode 6
        // also changes the reward text). Modes 3 and 4 and the fallback use the amount unit, and
        // mode 2 has its own label.
        if (mode == 1) {
            holder.labelView.setText("完成任务");
            holder.unitView.setText("个");
        } else if (mode == 3) {
            holder.labelView.setText("消耗金额");
            holder.unitView.setText("元");
        } else if (mode == 2) {
            holder.labelView.setText("提现徒弟");
            holder.unitView.setText("个");
        } else if (mode == 4) {
            holder.labelView.setText("获得佣金");
            holder.unitView.setText("元");
        } else if (mode == 5 || mode == 7) {
            holder.labelView.setText("完成任务");
            holder.unitView.setText("个");
        } else if (mode == 6) {
            holder.rewardIconView.setText("提现");
            holder.labelView.setText("完成任务");
            holder.unitView.setText("个");
        } else {
            holder.labelView.setText("消耗金额");
            holder.unitView.setText("元");
        }
        holder.nameView.setText(entry.nickName);
        // Count-style modes (1, 2, 5, 7) cast the score to int, so 12.9 shows "12". Mode 6 shows
        // "100+" only above 100, so 100.0 shows "100". Every other mode shows two decimals.
        if (mode == 2) {
            holder.valueView.setText("" + (int) entry.score);
        } else if (mode == 1) {
            holder.valueView.setText("" + (int) entry.score);
        } else if (mode == 6) {
            if (entry.score > 100) {
                holder.valueView.setText("100+");
            } else {
                holder.valueView.setText("" + (int) entry.score);
            }
        } else if (mode == 5 || mode == 7) {
            holder.valueView.setText("" + (int) entry.score);
        } else {
            holder.valueView.setText(formatAmount(entry.score));
        }
        holder.rewardView.setText(formatAmount(entry.income));
        // The listener is replaced on each bind so a recycled row acts on the entry it now shows.
        view.setOnClickListener(v -> onItemClick(entry, v));

        return view;
    }

    /**
     * Clicks do nothing when the context is not an Activity or when `mode` is 2. Otherwise the
     * entry's `userId` (as text) and `extra` are passed to the shop screen.
     */
    private void onItemClick(RankResult.RankEntry entry, View v) {
        if (context instanceof Activity) {
            if (mode != 2) {
                ShopActivity.start((Activity)context, ""+entry.userId, entry.extra);
            }
        }
    }

    /**
     * NaN yields an empty string. Otherwise the exact binary value of the double is rounded
     * HALF_UP to two places. So 12.5 gives "12.50", but 2.675 gives "2.67", because its stored
     * value is slightly below 2.675.
     */
    private static String formatAmount(double value) {
        if (Double.isNaN(value)) {
            return "";
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toString();
    }
}
