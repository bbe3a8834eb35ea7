/*
 * Shows a dialog whose layout and window settings are applied each time show() is called, just
 * before the base class displays it. The window is centred, given a transparent background, and
 * stretched to full width while its height wraps the content.
 */
package com.solberel.missionmanage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.solberel.R;

public class AddMissionAmountDialog extends Dialog {

    public AddMissionAmountDialog(@NonNull Context context) {
        super(context);
    }

    private void applyLayout() {
        setContentView(R.layout.add_mission_amount_dialog_layout);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // A colour value of 0 is fully transparent, so only the layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The layout is applied before super.show() so the window attributes are in place when the
        // dialog appears; each later show() sets the content view again.
        applyLayout();
        super.show();
    }
}
