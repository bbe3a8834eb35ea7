/*
 * A bottom-anchored dialog offers take-photo, album and cancel choices. It forwards the chosen
 * action to a HeadImgActionListener and then closes itself. Both constructors store the listener
 * and then build the same views, and one of them also applies a theme.
 */
package com.solberel.personalinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class ModifyHeadImgDialog extends Dialog {
    /**
     * Assigned in initViews during construction; being public, the views can be reached by code
     * holding the dialog.
     */
    public LinearLayout takePhotoBtn = null;

    public LinearLayout albumBtn = null;

    public TextView cancelBtn = null;

    /**
     * May be null; each click handler checks it and still dismisses.
     */
    private HeadImgActionListener listener = null;

    public ModifyHeadImgDialog(@NonNull Context context, HeadImgActionListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    /**
     * Same as the other constructor, but passes themeResId to Dialog to style the window.
     */
    public ModifyHeadImgDialog(@NonNull Context context, int themeResId,
                               HeadImgActionListener listener) {
        super(context, themeResId);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.modify_head_img_dialog);
        takePhotoBtn = (LinearLayout) findViewById(R.id.take_photo_btn);
        albumBtn = (LinearLayout) findViewById(R.id.culm_btb);
        cancelBtn = (TextView)findViewById(R.id.cancle_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss, so it runs while the dialog is still
                // showing.
                if (listener != null) {
                    listener.onAlbumClick();
                }
                dismiss();
            }
        });

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTakePhotoClick();
                }
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Bottom gravity together with full width makes the dialog sit along the bottom edge of
        // the screen.
        mWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Implemented by the host to start the photo or album flow; each method is called at most once
     * per tap.
     */
    public interface HeadImgActionListener {
        void onTakePhotoClick();

        void onAlbumClick();
    }

}
