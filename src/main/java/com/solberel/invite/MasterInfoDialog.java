/*
 * Dialog that shows the user's existing inviter, filled from a ParentInfo when showMaster is
 * called. initView binds the views and makes both the OK and close buttons dismiss the dialog.
 * showMaster opens the window, then loads the avatar and sets the nickname and ID. dismiss also
 * tells the InviteView to hide its loading indicator.
 */
package com.solberel.invite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.upload.OssUploader;

public class MasterInfoDialog extends Dialog {
    private ImageView closeButton = null;
    private ImageView avatarView = null;
    private TextView nicknameText = null;
    private TextView okButton = null;
    private TextView idText = null;
    private InviteView listener = null;

    public MasterInfoDialog(@NonNull Context context, InviteView listener) {
        super(context);
        this.listener = listener;
        this.initView();
    }

    private void initView() {
        setContentView(R.layout.invite_code_already_dialog);
        this.nicknameText = (TextView) findViewById(R.id.master_nickname);
        this.idText = (TextView) findViewById(R.id.master_id);
        this.avatarView = (ImageView) findViewById(R.id.master_headimg);
        this.okButton = (TextView) findViewById(R.id.ok_btn);
        this.closeButton = (ImageView) findViewById(R.id.close_btn);

        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Expects a non-null ParentInfo. The avatar URL goes through OssUploader's identity before
     * Glide loads it, with the default head image shown until it arrives and the result cropped to
     * a circle. Glide is given the application context rather than the dialog's own.
     */
    public void showMaster(ParentInfo parentInfo) {
        super.show();
        // 设置头像
        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                .load(OssUploader.getInstance(getContext()).identity(parentInfo.avatarUrl))
                .placeholder(R.drawable.default_head_img))
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(this.avatarView);

        this.nicknameText.setText(parentInfo.nickName);
        // parentId is an int, so a reply without a data object shows ID：0.
        this.idText.setText("ID：" + parentInfo.parentId);
    }

    @Override
    public void dismiss() {
        // Both buttons, and cancel from an outside tap, pass through here, so every close hides
        // the listener's loading indicator.
        this.listener.dismissLoading();
        super.dismiss();
    }
}
