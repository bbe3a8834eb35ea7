/*
 * Shows a centered tip dialog with a transparent window background whose close button dismisses
 * it. Both constructors run the same initViews(); the close handler is attached in show(), not
 * during setup.
 */
package com.solberel.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class SuperBuyerTipDialog extends Dialog{
    private ImageView closeBtn = null;
    public SuperBuyerTipDialog(@NonNull Context context) {
        super(context);

        initViews();
    }

    public SuperBuyerTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initViews();
    }

    private void initViews(){
        setContentView(R.layout.super_buyer_tip_dialog);
        closeBtn = (ImageView)findViewById(R.id.close_btn);

        // Touching outside closes the tip; cancelable is left at the Dialog default.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Installs the close handler just before showing; each call replaces the previous listener
     * rather than adding one.
     */
    @Override
    public void show() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.show();
    }
}
