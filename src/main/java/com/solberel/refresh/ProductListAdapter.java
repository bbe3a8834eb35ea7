/*
 * Backs the refresh-pack ListView. Each ProductItem row shows its refresh count, unit price, a
 * struck-through original total and the total price. The row is highlighted when the item's
 * selected flag is set. Selection lives on the items themselves: the activity calls
 * clearSelection, sets one flag, then notifyDataSetChanged to move the highlight. Rows are
 * recycled, and each keeps a ProductViewHolder in its tag so view lookups happen once per inflated
 * row.
 */
package com.solberel.refresh;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference as given; flags set on these items are visible to whoever
     * else holds the same objects.
     */
    private List<ProductListResponse.ProductItem> products = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public ProductListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list reference only. The caller must call notifyDataSetChanged to redraw.
     */
    public void setProducts(List<ProductListResponse.ProductItem> products) {
        this.products = products;
    }

    /**
     * Resets every item's flag without notifying, so the caller sets the new selection before one
     * redraw.
     */
    public void clearSelection() {
        for (int i = 0; i < products.size(); i++) {
            ProductListResponse.ProductItem item = products.get(i);
            item.selected = false;
        }
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // Only a freshly inflated row does findViewById. A recycled row gets its cached holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.refresh_product_list_item_layout, parent, false);

            LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.root);

            TextView countText = (TextView) convertView.findViewById(R.id.count);
            TextView perPriceText = (TextView) convertView.findViewById(R.id.per_price);
            TextView totalOriginPriceText = (TextView) convertView.findViewById(R.id.total_origin_price);
            TextView totalPriceText = (TextView) convertView.findViewById(R.id.total_price);

            holder = new ProductViewHolder();
            holder.rootLayout = rootLayout;
            holder.countText = countText;
            holder.perPriceText = perPriceText;
            holder.totalOriginText = totalOriginPriceText;
            holder.totalPriceText = totalPriceText;

            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        ProductListResponse.ProductItem item = products.get(position);
        holder.countText.setText(item.refreshNum + "次");
        // Multiplying by 100 then dividing by 100 in double arithmetic does not round. The value
        // prints with Java's default double text, e.g. 0.5 shows "0.5元/次".
        double perPrice = item.discountPrice * 100 / 100;
        holder.perPriceText.setText(perPrice + "元/次");

        // The original total is the unit original price times the count, e.g. 1.0 × 20 gives 20.0,
        // shown as "¥ 20.0".
        double originPrice = item.originalPrice * item.refreshNum * 100 / 100;
        holder.totalOriginText.setText("¥ " + originPrice);
        // setFlags replaces the paint's whole flag set with strike-through, and this is reapplied
        // on every bind.
        holder.totalOriginText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.totalPriceText.setText("¥ " + item.totalPrice);

        // Both branches set a background because a recycled row still carries the last item's
        // highlight.
        if (item.selected) {
            holder.rootLayout.setBackgroundResource(R.drawable.refresh_product_list_item_bg_selected);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.common_white_solid_bg);
        }

        return convertView;
    }

}
