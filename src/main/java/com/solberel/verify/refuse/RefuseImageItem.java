/*
 * Wraps one uploaded picture for the refusal screen. It inflates a thumbnail row, loads the
 * uploaded URL into it, and reports taps on its delete button to a listener. In this package that
 * listener is the activity, which asks the presenter to drop the item from both its list and the
 * container.
 */
package com.solberel.verify.refuse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.upload.UploadResult;

/**
 * 审核不通过弹窗使用的提交图片数据结构 和 相关业务
 */
public class RefuseImageItem {

    private UploadResult uploadResult = null;
    private ImageView imageView = null;
    private ImageView deleteBtn = null;
    private Context context = null;
    private RelativeLayout itemView = null;
    private RefuseImageDeleteListener listener = null;

    public RefuseImageItem(Context context, RefuseImageDeleteListener listener, UploadResult result) {
        this.context = context;
        this.listener = listener;
        this.uploadResult = result;
        // The row is inflated with a null parent, so the root's XML layout params are not applied;
        // the container gives it default params when addView runs.
        itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.refuse_dialog_refuse_img_item_layout, null);
        imageView = itemView.findViewById(R.id.img);
        deleteBtn = itemView.findViewById(R.id.delete_img_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(RefuseImageItem.this);
                }
            }
        });
        // Glide is given the application context, so the load is not tied to an activity's
        // lifecycle; result.url is the same address that submitRefuse later sends.
        Glide.with(this.context.getApplicationContext())
                .load(result.url)
                .into(imageView);
    }

    public RelativeLayout getItemView() {
        return itemView;
    }

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public interface RefuseImageDeleteListener {
        public void onDeleteClick(RefuseImageItem item);
    }
}
