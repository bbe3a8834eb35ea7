/*
 * Reads a bitmap's pixels and runs the ZXing multi-format reader over them to get the text of a
 * code in the picture. encode only wraps decode, turning a missing result into an empty string.
 */
package com.solberel.util2;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * The text of a QR code found in a bitmap: "" from encode and null from decode when there is none.
 */
public class ImageEncoder {
    public static String encode(Bitmap bitmap) {
        String text = decode(bitmap);
        return text == null ? "" : text;
    }

    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, filled row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
