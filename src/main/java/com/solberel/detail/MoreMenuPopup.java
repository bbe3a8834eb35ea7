/*
 * Builds a small dropdown menu with rules and share entries; each tap dismisses the popup first,
 * then forwards to an optional Listener.
 */
package com.solberel.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solberel.R;
import com.solberel.util2.DensityUtils;

public class MoreMenuPopup extends PopupWindow {
    private LinearLayout rulesButton = null;
    private LinearLayout shareButton = null;

    private Listener listener = null;
    public MoreMenuPopup(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed width of 116dp is converted to pixels for the current density; the height
        // wraps the inflated content.
        setWidth(DensityUtils.dpToPx(context, 116f));
        setOutsideTouchable(true);
        setFocusable(true);
        // Focusable with outside touch enabled and a non-null background, so an outside touch or
        // back closes the popup; the transparent color leaves the layout's own background visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.detail_more_menu,null,false);
        rulesButton = popView.findViewById(R.id.rules_btn);
        shareButton = popView.findViewById(R.id.share_btn);
        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // With no listener set, the tap only closes the menu.
                if (listener != null) {
                    listener.onRulesClick();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onShareClick();
                }
            }
        });
        setContentView(popView);
    }

    /**
     * Implemented by the host to react to the two menu entries.
     */
    public interface Listener {
        public void onRulesClick();
        public void onShareClick();
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

}
