/*
 * Builds and styles one clickable card for a member product. createView inflates the layout, fills
 * in the name, duration and prices, and forwards clicks with the product to a listener. select and
 * deselect restyle that same card, so they need createView to have run first.
 */
package com.solberel.member;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solberel.R;

/**
 * 实现产品的 View
 */

public class ProductItemHolder {
    private MemberListResult.MemberProduct product = null;
    private TextView nameText = null;
    private View itemView = null;
    private Context context;

    public ProductItemHolder(Context context, MemberListResult.MemberProduct product) {
        this.context = context;
        this.product = product;
    }

    public interface ProductClickListener {
        void onProductClick(MemberListResult.MemberProduct product);
    }

    public MemberListResult.MemberProduct getProduct() {
        return product;
    }

    public View createView(final ProductClickListener listener) {
        // Inflating with a null parent means the XML root's layout params are not applied.
        itemView = LayoutInflater.from(context).inflate(R.layout.member_center_product_item, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; clicks then do nothing.
                if (listener != null) {
                    listener.onProductClick(product);
                }
            }
        });

        nameText = (TextView) itemView.findViewById(R.id.name);
        TextView timeText = (TextView) itemView.findViewById(R.id.time);
        TextView priceText = (TextView) itemView.findViewById(R.id.price);
        TextView cutdownPriceText = (TextView) itemView.findViewById(R.id.cutdown_price);
        TextView originPriceText = (TextView) itemView.findViewById(R.id.origin_price);

        nameText.setText(product.name);
        // Whole months come from integer division: 365 days show "12个月" and 45 days show "1个月".
        timeText.setText((product.validityDays / 30) + "个月");
        // Prices are truncated, not rounded. A price of 99.9 shows "99", and an original price of
        // 199 gives savings of 99.1, shown as "立省99元".
        priceText.setText("" + (int) product.price);
        originPriceText.setText("¥" + (int) + product.originalPrice);
        originPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        cutdownPriceText.setText("立省" + (int) (product.originalPrice - product.price) + "元");

        return itemView;
    }

    public void select() {
        itemView.setBackgroundResource(R.drawable.member_center_product_bg_selected);
        nameText.setBackgroundResource(R.drawable.member_center_product_item_name_bg_selected);
        nameText.setTextColor(Color.parseColor("#ffc79442"));
    }

    public void deselect() {
        itemView.setBackgroundResource(R.drawable.member_center_product_bg_default);
        nameText.setBackgroundResource(R.drawable.member_center_product_item_name_bg_default);
        nameText.setTextColor(Color.parseColor("#9e9e9e"));
    }
}
