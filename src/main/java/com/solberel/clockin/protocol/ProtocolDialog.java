/*
 * Modal consent dialog with links to the user protocol and privacy policy, plus agree and refuse
 * buttons. Its layout and click handlers are set up in setupViews, which show calls right before
 * displaying. The links open the protocol screens from the stored activity. Agree and refuse each
 * dismiss the dialog and then report to the optional listener. Outside touches are ignored and
 * back ends the process, so the dialog closes only through a button.
 */
package com.solberel.clockin.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.application.CapyApplication;

import java.util.Arrays;

public class ProtocolDialog extends Dialog {

    public interface ProtocolDialogListener {
        // 点击了确认按钮
        void onConfirm();

        // 点击了取消按钮
        void onCancel();
    }

    private TextView userProtocolLink = null;
    private TextView privacyPolicyLink = null;
    private TextView agreeButton = null;
    private TextView refuseButton = null;
    private Activity activity = null;
    private ProtocolDialogListener listener = null;

    /**
     * The context is used to build the dialog, while the activity is kept because the link
     * handlers need it to start the protocol screens; listener may be null.
     */
    public ProtocolDialog(@NonNull Context context, Activity activity, ProtocolDialogListener listener) {
        super(context);
        this.listener = listener;
        this.activity = activity;
    }

    protected void setupViews() {
        setContentView(R.layout.activity_protect_weskit);

        Arrays.asList(CapyApplication.SPECIAL_CHANNELS).contains("qubanghuzhu");

        userProtocolLink = findViewById(R.id.user_protocal);
        privacyPolicyLink = findViewById(R.id.privacy_protocal);
        agreeButton = findViewById(R.id.agree_btn);
        refuseButton = findViewById(R.id.refuse_btn);

        userProtocolLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolActivity.start(activity);
            }
        });

        privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.start(activity);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and only then is the listener told; with a null
                // listener the button just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Together with onBackPressed, this leaves the two buttons as the only way to close the
        // dialog.
        setCanceledOnTouchOutside(false);

        // 设置背景和位置
        Window window = getWindow();
        // Full width, content height, a transparent window background and centred gravity, so only
        // the layout's own drawing shows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // Back press exits the whole process instead of closing the dialog.
        System.exit(0);
    }

    @Override
    public void show() {
        // Views and handlers are set up again on every show, before the dialog appears.
        this.setupViews();
        super.show();
    }
}
