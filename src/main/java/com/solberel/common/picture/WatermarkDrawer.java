package com.solberel.common.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a text watermark into the bottom right corner of a picture.
 */
public class WatermarkDrawer {

    /**
     * Returns a copy of the bitmap with the text drawn on it; the given bitmap is left as it is.
     */
    public Bitmap drawWatermark(Bitmap source, String text, float textSize) {
        Bitmap target = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 160 of 255 (about 63% opaque) white, with a dark shadow so the text still reads on
        // light pictures.
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setTextSize(textSize);
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
        float margin = textSize / 2;
        float x = target.getWidth() - paint.measureText(text) - margin;
        float y = target.getHeight() - margin;
        // With textSize 40 the margin is 20, so the baseline sits 20px above the bottom. Text
        // wider than the picture starts at the margin and runs off the right edge.
        canvas.drawText(text, Math.max(margin, x), y, paint);
        return target;
    }
}
