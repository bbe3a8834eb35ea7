/*
 * Shows a modal consent dialog with two text links and two buttons. The links open the user
 * protocol and privacy policy screens, and the agree and refuse buttons close the dialog and
 * report through AgreementListener. The views are not built in the constructor. show calls
 * initViews every time, so the content view and all four click handlers are set again on each
 * show. The Activity passed in only launches the two document screens; the Context backs the
 * dialog window.
 */
package com.solberel.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class PrivacyAgreementDialog extends Dialog {

    public interface AgreementListener {
        void onConfirm();
        void onCancel();
    }

    private TextView userProtocolView = null;
    private TextView privacyPolicyView = null;
    private TextView agreeButton = null;
    private TextView refuseButton = null;

    private Activity activity = null;
    private AgreementListener listener = null;

    /**
     * listener may be null; agree and refuse then only dismiss the dialog.
     */
    public PrivacyAgreementDialog(@NonNull Context context, Activity activity, AgreementListener listener) {
        super(context);
        this.listener = listener;
        this.activity = activity;
    }

    protected void initViews() {
        setContentView(R.layout.activity_protect);

        userProtocolView = (TextView) findViewById(R.id.user_protocal);
        privacyPolicyView = (TextView) findViewById(R.id.privacy_protocal);
        agreeButton = (TextView) findViewById(R.id.agree_btn);
        refuseButton = (TextView) findViewById(R.id.refuse_btn);

        userProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolActivity.start(activity);
            }
        });

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.start(activity);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so listener code already sees
                // it closed.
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

        // Outside taps are ignored, so agree, refuse or back are the only ways out.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
        // content, centered on a transparent window background.
        window.setLayout(-1, -2);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onBackPressed() {
        // Back does not cancel the dialog; it ends the whole process, so no listener method runs.
        System.exit(0);
    }

    @Override
    public void show() {
        // initViews runs before super.show, so the content and handlers are in place when the
        // window appears.
        initViews();
        super.show();
    }
}
