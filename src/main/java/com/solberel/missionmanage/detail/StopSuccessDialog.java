/*
 * A one-button dialog: the constructor inflates its layout, wires the confirm button to dismiss
 * and sizes the window. Callers fill the text through getContentView, optionally relabel the
 * button, then call the show method inherited from Dialog.
 */
package com.solberel.missionmanage.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class StopSuccessDialog extends Dialog {
    private TextView contentView;
    private TextView confirmButton;

    public StopSuccessDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StopSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.mission_stop_success_dialog);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        setCanceledOnTouchOutside(false);
        // The dismiss listener is set at construction, so the button closes the dialog however it
        // is shown.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Colour 0 is transparent, so only the layout's background is visible; the window spans
        // the full width and fits its content's height.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setConfirmText(String uiText) {
        confirmButton.setText(uiText);
    }
}
