/*
 * A one-button message dialog: either constructor inflates the layout and sizes the window, and
 * showMessage then fills the content text, makes the confirm button dismiss the dialog and shows
 * it. Callers may relabel the button with setConfirmText or style the text through getContentView
 * before showing.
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

public class CommonActionDialog extends Dialog {
    private TextView contentView;
    private TextView confirmButton;

    public CommonActionDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CommonActionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.common_action_dialog);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        // Outside touches are ignored, so the dialog closes through the confirm button or the back
        // key.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Colour 0 is fully transparent, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setConfirmText(String uiText) {
        confirmButton.setText(uiText);
    }

    public void showMessage(String content) {
        contentView.setText(content);
        // The listener is attached here rather than in initViews, so the button dismisses the
        // dialog only once showMessage has run.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        super.show();
    }
}
