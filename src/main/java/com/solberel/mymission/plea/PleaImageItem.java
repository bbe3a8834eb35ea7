/*
 * Pairs one uploaded image with its row view. createView inflates the row, loads the image URL
 * with Glide, and makes the delete button pass this item to the ImageRemoveListener. The listener
 * then removes both the view and the item.
 */
package com.solberel.mymission.plea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.upload.UploadResult;

public class PleaImageItem {
    private Context context = null;
    private ImageRemoveListener listener = null;
    private UploadResult image = null;
    private ImageView imageView = null;
    private ImageView deleteButton = null;
    private View itemView = null;

    public interface ImageRemoveListener {
        void onImageRemoved(PleaImageItem item);
    }

    public PleaImageItem(UploadResult image, Context context, ImageRemoveListener listener) {
        this.image = image;
        this.context = context;
        this.listener = listener;
    }

    public UploadResult getImage() {
        return image;
    }

    /**
     * Returns null until createView has run.
     */
    public View getView() {
        return itemView;
    }

    public View createView() {
        // Inflated without a parent, so the caller must add the returned view to a container
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.plea_img_item_layout, null);
        imageView = view.findViewById(R.id.img);
        deleteButton = view.findViewById(R.id.delete_img_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageRemoved(PleaImageItem.this);
                }
            }
        });
        deleteButton.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        String imgUrl = image.url;
        // Glide is given the application context, so the image load is not bound to the activity's
        // context.
        Glide.with(context.getApplicationContext()).load(imgUrl).into
                (imageView);
        this.itemView = view;
        return view;
    }
}
