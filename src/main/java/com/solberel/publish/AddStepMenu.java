/*
 * Builds a three-entry popup in which each entry dismisses the popup, then calls the matching
 * StepMenuListener method. The constructor sizes the window, inflates the layout, wires the clicks
 * and installs the content view. The handlers read the listener field only when tapped, so
 * setListener may be called after construction, at any time before a tap.
 */
package com.solberel.publish;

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

public class AddStepMenu extends PopupWindow {

    public interface StepMenuListener {
        void onShortcut();
        void onPicText();
        void onTextVerify();
    }

    private LinearLayout shortcutButton = null;
    private LinearLayout picTextButton = null;
    private LinearLayout textVerifyButton = null;
    private StepMenuListener listener = null;

    public AddStepMenu(Context context) {
        super(context);
        // Width is a fixed 140 dp converted for screen density, e.g. 420 px at density 3; height
        // fits the content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(DensityUtils.dpToPx(context, 140.0F));
        // A focusable, outside-touchable popup closes on an outside tap or back; the transparent
        // drawable leaves the layout's own background visible.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated with a null parent, so the root's layout_* attributes are not applied; setWidth
        // and setHeight decide the size.
        View view = LayoutInflater.from(context).inflate(R.layout.publish_add_step_menu, null, false);
        shortcutButton = (LinearLayout) view.findViewById(R.id.shortcut_btn);
        picTextButton = (LinearLayout) view.findViewById(R.id.pic_text_btn);
        textVerifyButton = (LinearLayout) view.findViewById(R.id.text_verify_btn);

        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first; with no listener set, a tap only closes the menu.
                dismiss();
                if (listener != null) {
                    listener.onShortcut();
                }
            }
        });

        picTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPicText();
                }
            }
        });
        textVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTextVerify();
                }
            }
        });

        setContentView(view);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setListener(StepMenuListener listener) {
        this.listener = listener;
    }
}
