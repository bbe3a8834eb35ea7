/*
 * Informational dialog built from common_tip_dialog that shows a title and a content text, with no
 * buttons or callbacks; showWithContent sets both texts and shows it.
 */
package com.solberel.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class TipDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;

    public TipDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.common_tip_dialog);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);

        // This class wires no buttons, so a user closes the dialog by touching outside it or
        // pressing Back.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Can be called again on the same instance to show new text.
     */
    public void showWithContent(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        super.show();
    }
}
