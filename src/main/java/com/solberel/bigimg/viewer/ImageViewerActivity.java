/*
 * Full-screen picture screen built in code: a black frame with the picture scaled to fit and,
 * optionally, a caption at the bottom. All settings come from the shared ImageViewerBuilder
 * instance, so they must be set before start() and are read as they stand when the screen is
 * created. Taps, long presses, page selection and closing go to the builder's listeners with the
 * builder's start position.
 */
package com.solberel.bigimg.viewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows the picture set in ImageViewerBuilder on black, with its bottom text; taps and long presses go
 * to the builder's listeners.
 */
public class ImageViewerActivity extends Activity {

    private ImageViewerBuilder builder;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = ImageViewerBuilder.getInstance();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The caption appears only when showBottom is set and bottomText is non-null.
        if (builder.showBottom && builder.bottomText != null) {
            TextView bottom = new TextView(this);
            bottom.setText(builder.bottomText);
            bottom.setTextColor(Color.WHITE);
            // Size is taken in pixels and capped at 48, so a set size of 60 shows as 48 while 30
            // stays 30.
            bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(builder.bottomTextSize, 48));
            root.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        setContentView(root);

        Glide.with(this).load(builder.image).error(builder.errorPlaceholder).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.imageClickListener != null) {
                    builder.imageClickListener.onImageClick(ImageViewerActivity.this, v, builder.startPosition);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The press is consumed only when saving is enabled, a listener is set and that
                // listener returns true.
                return builder.saveEnabled && builder.imageLongClickListener != null
                        && builder.imageLongClickListener.onImageLongClick(ImageViewerActivity.this, v, builder.startPosition);
            }
        });
        if (builder.pageChangeListener != null) {
            // With one picture, the start position is reported once as the selected page.
            builder.pageChangeListener.onPageSelected(builder.startPosition);
        }
    }

    @Override
    public void finish() {
        // The close callback runs after super.finish on every path that calls finish, with the
        // image view and start position.
        super.finish();
        if (builder.viewerCallback != null) {
            builder.viewerCallback.onClosed(this, imageView, builder.startPosition);
        }
    }
}
