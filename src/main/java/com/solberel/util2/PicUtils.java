/*
 * Decodes, scales, crops, rotates, compresses and saves Android bitmaps, and registers saved JPEG
 * files with the MediaStore. The file-decoding paths share one pattern: a bounds-only
 * BitmapFactory pass fills Options, computeInSampleSize (built on calculateSampleSize) turns the
 * requested size into a sample factor, a second pass decodes the pixels, and readExifRotation with
 * rotateBitmap turns the result upright. The byte-producing helpers chain decodeSampledFile or
 * decodeScaledFile into compressToStream and readStreamToBytes. The static fields fileSize,
 * sizeLabel and mimeType are shared by every call rather than held per call, and the permission
 * checks read flags from one private SharedPreferences file.
 */
package com.solberel.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PicUtils {

    private static final String TAG = "PicUtils";

    /**
     * Result of detectImageFormat, chosen from the first bytes of a buffer; IF_UNSUPPORTED covers
     * null input, input shorter than four bytes and any header that matches none of the four
     * checks.
     */
    public enum ImageFormat{
        IF_JPG,
        IF_GIF,
        IF_PNG,
        IF_BMP,
        IF_UNSUPPORTED
    }

    /**
     * Selects how getFileSize turns a Uri into a path: this mode queries the MediaStore through
     * getRealPathFromUri.
     */
    public static final int MODE_CONTENT_URI = 1;
    /**
     * This mode uses the Uri's encoded path as the file path directly, so percent escapes stay in
     * place.
     */
    public static final int MODE_ENCODED_PATH = 2;
    /**
     * Byte divisor for sampling non-PNG data in decodeSampledFile and decodeThumbnail (102400
     * bytes is 100 KiB); the sample factor rises by one for each whole multiple of it.
     */
    private static final int SMALL_SIZE_LIMIT = 102400;
    /**
     * Larger divisor (400 KiB) used instead when mimeType equals "image/png", so PNG data of the
     * same byte size is sampled less.
     */
    private static final int LARGE_SIZE_LIMIT = 409600;
    /**
     * Target pixel height of decodeThumbnail output; the width follows from the decoded aspect
     * ratio.
     */
    private static final int THUMB_HEIGHT = 190;

    public static HashMap<Integer, String> typeNames = new HashMap<Integer, String>();
    /**
     * Compared with "image/png" to pick between the two size limits.
     */
    private static String mimeType = "";
    /**
     * Last byte count measured by decodeSampledFile or decodeThumbnail; the sample factor of a
     * call reads this shared value.
     */
    private static int fileSize = 0;
    /**
     * Human-readable size written by decodeThumbnail, in whole KB with a minimum of "1K".
     */
    private static String sizeLabel = "";

    /**
     * Reads a flag from the "user_preferences" private preferences; a key never written reads as
     * false, meaning not denied.
     */
    public static boolean isTakePhotoPermissionDenied(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean("take_photo_permission_denied", false);
    }

    /**
     * Same preferences file, separate key for the pick-photo flow; also false when absent.
     */
    public static boolean isPickPhotoPermissionDenied(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean("pick_photo_permission_denied", false);
    }

    /**
     * General denial flag from the same file, defaulting to false.
     */
    public static boolean isPermissionDenied(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean("permission_denied", false);
    }

    /**
     * ARGB_4444 stores two bytes per pixel instead of four for ARGB_8888, halving memory at the
     * cost of colour depth.
     */
    public static Bitmap loadScaledArgb4444(String imagePath, int width, int height) {
        return loadScaledBitmap(imagePath, width, height, Config.ARGB_4444);
    }

    /**
     * Always applies the EXIF rotation.
     */
    public static Bitmap loadScaledBitmap(String imagePath, int reqWidth, int reqHeight, Config config) {
        return decodeScaledBitmap(imagePath, reqWidth, reqHeight, config, true);
    }

    /**
     * Returns null when the header cannot be read, when the pixel decode fails or when memory runs
     * out; otherwise the sampled bitmap, rotated upright if keepExif is true. The sample factor is
     * computed on the stored, unrotated dimensions because rotation happens only after decoding.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap decodeScaledBitmap(String imagePath, int reqWidth, int reqHeight, Config config, boolean keepExif) {
        // Degrees (0, 90, 180 or 270) that rotateBitmap will apply; 0 skips rotation entirely.
        int struct = keepExif ? readExifRotation(imagePath) : 0;

        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // BitmapFactory leaves outWidth and outHeight at -1 when it cannot parse the header,
            // so this rejects non-image or unreadable files before allocating pixels.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // Set a sample size according to the image size
            options.inSampleSize = computeInSampleSize(options, reqWidth, reqHeight);
            // Decode file with image scaling.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = config;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            // rotateBitmap passes null through and recycles the unrotated bitmap when it rotates,
            // so only the returned object stays valid.
            bitmap = rotateBitmap(bitmap, struct);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The two sizes go to computeInSampleSize as width and height; the result is always square.
     */
    public static Bitmap loadSquareBitmap(String imagePath, int reqSize, int reqSize2) {
        return decodeSquareBitmap(imagePath, reqSize, reqSize2, true);
    }

    /**
     * Same two-pass decode as decodeScaledBitmap but always ARGB_8888, followed by a centre crop
     * to a square whose side is the shorter edge. Example: a 300x500 decoded bitmap is cut from y
     * = (500 - 300) / 2 = 100, giving 300x300.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap decodeSquareBitmap(String imagePath, int reqSize, int reqSize2, boolean keepExif) {
        int struct = keepExif ? readExifRotation(imagePath) : 0;
        try {
            // DecodeFile with inJustDecodeBounds=true to check dimensions
            final Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // Set a sample size according to the image size
            options.inSampleSize = computeInSampleSize(options, reqSize, reqSize2);
            // Decode file with image scaling.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            bitmap = rotateBitmap(bitmap, struct);
            // Covers both a failed pixel decode and a null passed through rotateBitmap.
            if (bitmap == null)
                return null;
            // crop center
            Bitmap croppedBitmap;
            if (bitmap.getHeight() > bitmap.getWidth()) {
                croppedBitmap = Bitmap.createBitmap(bitmap, 0,
                        (bitmap.getHeight() - bitmap.getWidth()) / 2,
                        bitmap.getWidth(), bitmap.getWidth());
            } else if (bitmap.getHeight() < bitmap.getWidth()) {
                croppedBitmap = Bitmap.createBitmap(bitmap,
                        (bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
                        bitmap.getHeight(), bitmap.getHeight());
            } else {
                croppedBitmap = bitmap;
            }
            // may be same with bitmap itself
            if (croppedBitmap != bitmap) {
                bitmap.recycle();
            }

            return croppedBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Frees the pixels of an ImageView's BitmapDrawable and swaps in a white ColorDrawable so the
     * view never draws the recycled bitmap; other drawable types are left untouched. The bitmap
     * must not be in use anywhere else.
     */
    public static void recycleImageViewBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
                imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    /**
     * Background counterpart of recycleImageViewBitmap; the view falls back to a black colour
     * after its bitmap is freed.
     */
    public static void recycleViewBackground(View view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
                view.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * Returns the input unchanged (only marked as having alpha) when both sides are below
     * desiredSize; otherwise crops very tall images and scales so the longer side equals
     * desiredSize. Example: 1000x3000 with desiredSize 800 is cut to a 1000x2000 strip from y =
     * 500, then scaled to floor(1000 / (2000 / 800.0)) = 400 by 800. A side equal to desiredSize
     * still takes the scaling path.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int desiredSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width < desiredSize && height < desiredSize) {
            bitmap.setHasAlpha(true);
            return bitmap;
        }

        // very tall images are cropped to a 1:2 center strip first
        if (height / (double)width > 2) {
            // width stays the same, so the later aspect maths uses the cropped 1:2 shape.
            height = width * 2;
            bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height)/2, bitmap.getWidth(), height);
        }
        // Square input goes to the else branch and becomes desiredSize by desiredSize.
        if (width > height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, desiredSize, (int) Math.floor(height / (width * 1.0 / desiredSize)), false);
        } else {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.floor(width / (height * 1.0 / desiredSize)), desiredSize, false);
        }
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    /**
     * Creates missing parent directories and returns false when they still do not exist
     * afterwards, on IOException or on OutOfMemoryError; otherwise returns what Bitmap.compress
     * reports.
     */
    public static boolean saveBitmapAsJpeg(String imagePath, Bitmap bitmap, int quality) {
        try {
            File f = new File(imagePath);
            File pf = f.getParentFile();
            if (!pf.exists()) {
                pf.mkdirs();
            }
            if (!pf.exists()) {
                return false;
            }
            FileOutputStream fos = new FileOutputStream(f);
            return bitmap.compress(CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    /**
     * Starts the photo album for up to maxNumber items and delivers its result under requestCode;
     * a maxNumber of zero or less returns without starting anything.
     */
    public static void openPhotoPicker(Activity activity, int maxNumber, int mediaMode, boolean showCamera, int requestCode) {
        if (maxNumber <= 0) {
            return;
        }

        com.huantansheng.easyphotos.builder.AlbumBuilder smartConfigBuilder = com.huantansheng.easyphotos.EasyPhotos.createAlbum(activity, showCamera, false, PhotoSettings.getImageEngine());
        smartConfigBuilder.setCount(maxNumber);
        if (showCamera) {
            // Camera capture needs a file provider authority to hand out a writable Uri; the
            // camera entry is placed at position 0.
            smartConfigBuilder.setFileProviderAuthority("com.solberel.workwall.fileprovider");
            smartConfigBuilder.setCameraLocation(0);
        }
        // mediaMode 1 calls filter("video") and mode 2 enables video; any other value leaves both
        // builder defaults in place.
        if (mediaMode == 1) {
            smartConfigBuilder.filter("video");
        }
        if (mediaMode == 2) {
            smartConfigBuilder.setVideo(true);
        }
        // GIF selection and the puzzle menu are switched off whatever mediaMode is.
        smartConfigBuilder.setGif(false);
        smartConfigBuilder.setPuzzleMenu(false);

        smartConfigBuilder.start(requestCode);

    }


    /**
     * Writes the image to imagePath (bitmap as JPEG at quality 65, or the raw data bytes when
     * bitmap is null), then updates the MediaStore row at oldUri or inserts a new external image
     * row. Returns null if writing the file throws; after an update it returns oldUri unchanged.
     * The MIME type is recorded as "image/jpeg" even when raw bytes are written.
     */
    public static Uri saveImageToMediaStore(ContentResolver resolver,
                                            String title,
                                            String imagePath,
                                            Bitmap bitmap, byte[] data, Uri oldUri) {

        // First save the new image to the path specified by 'imagePath'
        File file = new File(imagePath);
        String name = file.getName();
        {
            // If the stream constructor throws, out stays null and the empty Throwable catch in
            // finally absorbs the NullPointerException from close.
            FileOutputStream out = null;
            try {
                File f = new File(imagePath);
                File pf = f.getParentFile();
                if (!pf.exists()) {
                    pf.mkdirs();
                }
                out = new FileOutputStream(file);
                if (bitmap != null) {
                    bitmap.compress(CompressFormat.JPEG, 65, out);
                } else {
                    out.write(data);
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return null;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                try {
                    out.close();
                } catch (Throwable t) {
                }
            }
        }

        // Now that the file is saved, add it to the MediaStore.
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
        // Read after the stream is closed, so the recorded size is the length of the file just
        // written.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        Uri newUri;
        // Updating the existing row keeps its Uri stable for anything already holding it.
        if (oldUri != null) {
            resolver.update(oldUri, values, null, null);
            newUri = oldUri;
        } else {
            newUri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        }

        return newUri;
    }

    /**
     * Same file write and column set as saveImageToMediaStore, but always inserts a new external
     * image row and returns the Uri the resolver gives back.
     */
    public static Uri insertImageToMediaStore(ContentResolver resolver,
                                              String title,
                                              String imagePath,
                                              Bitmap bitmap,
                                              byte[] data) {

        // First save the new image to the path specified by 'imagePath'
        File file = new File(imagePath);
        String name = file.getName();
        {
            FileOutputStream out = null;
            try {
                File f = new File(imagePath);
                File pf = f.getParentFile();
                if (!pf.exists()) {
                    pf.mkdirs();
                }
                out = new FileOutputStream(file);
                if (bitmap != null) {
                    bitmap.compress(CompressFormat.JPEG, 65, out);
                } else {
                    out.write(data);
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return null;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                try {
                    out.close();
                } catch (Throwable t) {
                }
            }
        }

        // Now that the file is saved, add it to the MediaStore.
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        Uri newUri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);

        return newUri;
    }

    /**
     * Produces a new opaque ARGB_8888 copy in which every pixel is composited over white; the
     * input bitmap is neither changed nor recycled. Each pixel is read with a separate getPixel
     * call, so cost grows with width times height.
     */
    public static Bitmap flattenAlphaOnWhite(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        
        int wid = bitmap.getWidth();
        int hei = bitmap.getHeight();
        // One int per pixel, filled row by row in the order Bitmap.createBitmap(int[], w, h, ...)
        // expects.
        int[] colors = new int[wid * hei];
        int n = 0;
        
        for (int y=0; y<hei; y++) {
            for (int x=0; x<wid; x++) {
                int color = bitmap.getPixel(x, y);
                colors[n++] = blendPixelWithWhite(color);
            }
        }
        
        return Bitmap.createBitmap(colors, wid, hei, Config.ARGB_8888);
    }


    /**
     * Compresses the whole bitmap into memory and wraps the bytes for reading; closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works afterwards. The boolean from
     * compress is ignored, so a failed compress yields a shorter or empty stream rather than an
     * error.
     */
    public static InputStream compressToStream(Bitmap bitmap, CompressFormat format, int quality) throws IOException{

        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteArrayOutputStream);
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();

        InputStream inputStream =
                new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        return inputStream;
    }

    /**计算照片抽样大小，以最大边界为标准*/
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 这个就是原始的图片大小。
        final double srcWidth = options.outWidth;
        final double srcHeight = options.outHeight;

        int initialSize;
        if (reqHeight == -1) {
            initialSize = 1;
        } else {
            // sqrt 开根号
            // ceil函数：返回的是大于或者等于函数参数，并且与之最接近的整数。
            initialSize =(int) Math.ceil(Math.sqrt(srcWidth * srcHeight / reqHeight));
        }

        int lowerBound;
        if (reqWidth == -1) {
            lowerBound = 128;
        } else {
            lowerBound = (int) Math.min(Math.floor(srcWidth / reqWidth),Math.floor(srcHeight / reqWidth));
        }

        if (lowerBound < initialSize) {
            return initialSize;
        }

        if ((reqHeight == -1) && (reqWidth == -1)) {
            return 1;
        } else if (reqWidth == -1) {
            return initialSize;
        }

        return lowerBound;
    }

    /**
     * Rounds up to a power of two up to 8 (3 gives 4, 5 gives 8) and to a multiple of 8 above that
     * (142 gives (142 + 7) / 8 * 8 = 144). Results of 1 or less become 1.
     */
    public static int computeInSampleSize(Options options, int reqWidth, int reqHeight) {
        int initialSize = calculateSampleSize(options, reqWidth, reqHeight);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // ((initialSize + 7) / 8) * 8
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    //rotate the image
    private static Bitmap rotateBitmap(Bitmap bitmap, int queueForward) {
        if (bitmap == null) {
            return null;
        }
        if (queueForward != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(queueForward);
            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle(); // 源图用完释放了
            return rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * Draws original into a new RGB_565 bitmap (alpha is dropped) with width and height swapped
     * for 90 and 270. Other angles keep the original size. The input is not recycled; out of
     * memory returns null.
     */
    public static Bitmap rotateBitmapWithFlip(Bitmap original, int rotation, boolean flip) {
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            int width = original.getWidth(), height = original.getHeight();
            // rotate rect to be mapped
            RectF visibleRect = new RectF(0, 0, width, height);
            int width2 = width;
            int height2 = height;
            if (rotation == 90 || rotation == 270) {
                width2 = height;
                height2 = width;
            }
            final Bitmap rotatedBitmap = Bitmap.createBitmap(width2, height2, Config.RGB_565);
            final Canvas canvas = new Canvas(rotatedBitmap);
            RectF mappedRect = new RectF();
            // flip
            if (flip) {
                // The mirror is applied after rotation: across the vertical axis for 90/270 and
                // across the horizontal axis for 0/180; other angles are not flipped.
                if (rotation == 90 || rotation == 270) {
                    matrix.postScale(-1f, 1f);
                } else if (rotation == 0 || rotation == 180) {
                    matrix.postScale(1f, -1f);
                }
            }
            // Example: rotating 100x50 by 90 maps the rect to left -50, top 0, right 0, bottom
            // 100, so translating by (50, 0) moves the drawing into the 50x100 canvas.
            matrix.mapRect(mappedRect, visibleRect);
            matrix.postTranslate(-mappedRect.left, -mappedRect.top);
            canvas.drawBitmap(original, matrix, null);
            return rotatedBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes with a sample of min(w / reqSize, h / reqSize) and then, if both sides still exceed
     * reqSize, scales so the shorter side equals reqSize. Example: 4000x3000 with 1080 samples by
     * 2 to 2000x1500, then scales to 1440x1080. When metaSizes has exactly six slots, [0] and [1]
     * get the decoded size and [3] and [4] the returned size; other lengths are left alone.
     */
    private static Bitmap decodeScaledFile(String filename, int reqSize, int[] metaSizes) {
        try {
            final Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);
            if (options.mCancel || options.outWidth == -1 ||
                    options.outHeight == -1) {
                return null;
            }
            //压缩的比例
            options.inSampleSize = Math.min(options.outWidth / reqSize, options.outHeight / reqSize);

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeFile(filename, options);
            if (bmp == null) {
                return null;
            }
            //根据压缩后的大小重设
            if (bmp.getWidth() > reqSize && bmp.getHeight() > reqSize) {
                int newW, newH;
                if (bmp.getWidth() < bmp.getHeight()) {
                    newW = reqSize;
                    newH = bmp.getHeight() * newW / bmp.getWidth();
                } else {
                    newH = reqSize;
                    newW = bmp.getWidth() * newH / bmp.getHeight();
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, newW, newH, false);
                if (metaSizes != null && metaSizes.length == 6 && bmp != null && scaledBitmap != null) {
                    metaSizes[3] = scaledBitmap.getWidth();
                    metaSizes[4] = scaledBitmap.getHeight();
                    metaSizes[0] = bmp.getWidth();
                    metaSizes[1] = bmp.getHeight();
                }
                bmp.recycle();
                return scaledBitmap;
            }

            if (metaSizes != null && metaSizes.length == 6) {
                metaSizes[0] = metaSizes[3] = bmp.getWidth();
                metaSizes[1] = metaSizes[4] = bmp.getHeight();
            }
            return bmp;
        } catch (OutOfMemoryError oom) {
            return null;
        }
    }

    // composites one colour channel with the given alpha over white
    private static int blendChannel(int value2, int alpha255) {
        int res = 255 + value2 * alpha255 / 255 - alpha255;
        return res <= 255 ? res : 255;
    }

    /**
     * Alpha is folded into the colour channels and then discarded, so Color.rgb returns a fully
     * opaque pixel.
     */
    private static int blendPixelWithWhite(int color) {
        int alpha = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        
        r = blendChannel(r, alpha);
        g = blendChannel(g, alpha);
        b = blendChannel(b, alpha);
        
        return Color.rgb(r, g, b);
    }

    /**
     * context must be an Activity because the path lookup uses a managed query. The file is
     * deleted first, then the MediaStore row; if the path lookup returns null, new File throws
     * before the row is touched.
     */
    public static void deleteImageFile(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String path = getRealPathFromUri((Activity)context, uri);
        File f = new File(path);
        f.delete();
        resolver.delete(uri, null, null);
    }

    /**
     * Both branches give the size of the pixel buffer; getByteCount exists only from API 12, so
     * older devices multiply row stride by height.
     */
    public static int getBitmapByteSize(Bitmap bitmap) {
        int byteSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            byteSize = bitmap.getByteCount();
        } else {
            byteSize = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return byteSize;
    }

    @SuppressWarnings("resource")
    private static byte[] readStreamToBytes(InputStream in) {
        if (in == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[128];
            int len = -1;

            while ((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
                out.flush();
            }
            String tmpSize = out.size() / 1024 + "K";
            return out.toByteArray();
        }catch (IOException e){

        } finally {
            try {
                out.close();
            } catch (IOException e){
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Maps the EXIF orientation tag to the clockwise degrees rotateBitmap expects; unreadable
     * files, missing tags and mirrored orientations all give 0.
     */
    private static int readExifRotation(String imagePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Resolves the Uri to a path by imageMode and returns the file's byte length. An unknown mode
     * leaves the path null, and the resulting NullPointerException is caught and reported as 0. A
     * missing file also reads as 0 because File.length returns 0 for it.
     */
    public static long getFileSize(Context context, Uri uri, int imageMode) {
        String imagePath = null;
    
        switch (imageMode) {
        case MODE_CONTENT_URI:
            imagePath = getRealPathFromUri((Activity) context, uri);
            break;

        case MODE_ENCODED_PATH:
            imagePath = uri.getEncodedPath();
            break;

        default:
            break;
        }

        try {
            File f = new File(imagePath);
            return f.length();
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Measures the file with available(), stores that count in the shared fileSize and decodes
     * with a sample factor derived from it. Decoding sits in finally, so it runs even when opening
     * failed; in that case fileSize still holds whatever an earlier call stored.
     */
    public static Bitmap decodeSampledFile(String imagePath) {
        InputStream in = null;
        Bitmap bmp = null;
        try {
            System.gc();
            File file = new File(imagePath);
            in = new FileInputStream(file);
            fileSize = in.available();
            System.gc();
        } catch (Exception e) {
        } finally {
            // decoding runs even if opening or sizing the file failed
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Sample = fileSize / limit, at least 1. Example: 350000 bytes against the 102400
            // limit gives 3; anything under the limit gives 1.
            opts.inSampleSize = fileSize / (mimeType.equals("image/png") ? LARGE_SIZE_LIMIT : SMALL_SIZE_LIMIT) > 0 ? fileSize / (mimeType.equals("image/png") ? LARGE_SIZE_LIMIT : SMALL_SIZE_LIMIT) : 1;
            // The empty Rect receives the image's padding, which is not used afterwards.
            bmp = BitmapFactory.decodeStream(in, new Rect(), opts);
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
            }
        }
        return bmp;
    }

    /**
     * Checks header bytes in order GIF, BMP, JPEG, PNG and returns the first match. All four
     * checks require at least four bytes, even though three of them read fewer.
     */
    public static ImageFormat detectImageFormat(byte[] data) {
        ImageFormat fmt = ImageFormat.IF_UNSUPPORTED;

        try {
            if (data == null || data.length < 4) {
                return fmt;
            }

            if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {// Just for GIF
                fmt = ImageFormat.IF_GIF;
            } else if (data[0] == 0x42 && data[1] == 0x4D) {// Just for BMP
                fmt = ImageFormat.IF_BMP;
            } else if (data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
                // Just for JPEG
                fmt = ImageFormat.IF_JPG;
            } else if (data[0] == (byte) 0x89 && data[1] == 0x50
                    && data[2] == 0x4E && data[3] == 0x47) {
                fmt = ImageFormat.IF_PNG;
            }
        } catch (Exception e) {
        }

        return fmt;
    }

    /**
     * Reads the DATA column of the first row; returns null when the query yields no cursor or no
     * rows. getColumnIndexOrThrow throws when the provider does not expose that column.
     */
    public static String getFilePathFromUri(Context mContext, Uri uri) {
        String filePath = null;
        String[] filePathColumn = { MediaColumns.DATA };

        Cursor cursor = mContext.getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }

            cursor.close();
        }

        return filePath;
    }

    /** Preset picture size for the given index*/
    public static int[] getPreviewSize(int value) {
        switch (value) {
        case 0:
            return new int[] { 400, 300 };

        case 1:
            return new int[] { 600, 450 };

        case 2:
            return new int[] { 800, 600 };

        case 3:
            return new int[] { 640, 480 };
        }
        return null;
    }

    /**
     * Decodes a stream sampled by its available() byte count, then scales it to THUMB_HEIGHT
     * pixels high. Example: a 1200x800 decode becomes 1200 * 190 / 800 = 285 by 190. A failed
     * decode leaves temp null, the next line throws, and the method returns null.
     */
    public static Bitmap decodeThumbnail(InputStream in) {
        Bitmap temp = null;
        Bitmap bmp = null;
        try {
            System.gc();
            fileSize = in.available();
            // Integer KB with a floor of 1: 500 bytes gives "1K", 250000 bytes gives "244K".
            sizeLabel = (fileSize / 1024 == 0 ? 1 :fileSize / 1024) + "K";
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = fileSize / (mimeType.equals("image/png") ? LARGE_SIZE_LIMIT : SMALL_SIZE_LIMIT) > 0 ? fileSize / (mimeType.equals("image/png") ? LARGE_SIZE_LIMIT : SMALL_SIZE_LIMIT) : 1;
            temp = BitmapFactory.decodeStream(in, new Rect(), opts);
            bmp = Bitmap.createScaledBitmap(temp, temp.getWidth() * THUMB_HEIGHT / temp.getHeight(), THUMB_HEIGHT, true);
            if (in != null) {
                in.close();
            }
            // createScaledBitmap can return the same object when no scaling is needed, so the
            // source is recycled only when a new bitmap exists.
            if (temp != bmp) {
                temp.recycle();
            }
            System.gc();
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {
        } finally {
            if (temp != null && temp != bmp) {
                temp.recycle();
            }
        }
        return bmp;
    }

    public static String getRealPathFromUri(Activity activity, Uri contentUri) {
        Uri uri = contentUri;
        
        try {
            Cursor c = activity.managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            String path = null;

            if (c != null) {
                int dataColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                c.moveToFirst();
                path = c.getString(dataColumn);
            } else {
                path = uri.toString();
                String filePrefix = "file://";
                int i = path.lastIndexOf(filePrefix);
                i += filePrefix.length();
                path = path.substring(i, path.length());
            }

            if (path != null) {
                File f = new File(path);
                if (!f.exists()) {
                    path = Uri.decode(path);
                }
            }

            return path;
        } catch (Exception e) {
        }

        return null;
    }  

    /**
     * Chains decodeSampledFile, scaleBitmapToFit and JPEG compression at quality, then copies the
     * result into a byte array. A failed decode makes scaleBitmapToFit throw, which the outer
     * catch absorbs, so null is returned.
     */
    public static byte[] compressImageToBytes(String imgPath, int maxSize, int quality) {
        Bitmap fittedBitmap = null;
        InputStream zipStream = null;
        ByteArrayOutputStream out = null;
        byte[] bs = null;

        Bitmap bitmap = decodeSampledFile(imgPath);

        try {

            // When the decoded bitmap is already smaller than maxSize on both sides, this is the
            // same object returned by decodeSampledFile.
            fittedBitmap = scaleBitmapToFit(bitmap, maxSize);
            try {
                zipStream = compressToStream(fittedBitmap, CompressFormat.JPEG, quality);
            } catch (IOException e) {
            }

            out = new ByteArrayOutputStream();
            if (zipStream != null) {
                byte[] buffer = new byte[128];
                int len;

                try {
                    while ((len = zipStream.read(buffer)) != -1){
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                } catch (IOException ioE){
                }

                if (zipStream != null) {
                    try {
                        zipStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            String tempSize = (out.size() / 1024 == 0 ? 1 : out.size() / 1024) + "K";
            fittedBitmap.recycle();
            bs = out.toByteArray();
        } catch (Exception e1) {

        } finally {
            try {
                out.close();
            } catch (Exception ioE) {

            }

            if (fittedBitmap != null) {
                fittedBitmap.recycle();
            }
            System.gc();
        }

        return bs;
    }

    /**
     * Reads the EXIF rotation first. Files under thresholdSize KB are returned as their original
     * bytes, or re-encoded as JPEG at quality 100 when rotation is needed. Larger files are
     * decoded near maxSize, rotated, encoded at quality and, with a six-slot metaSizes, get their
     * original and output sizes in KB recorded in [2] and [5]. Returns null on IOException or a
     * failed decode.
     */
    public static byte[] compressFileToBytes(String imgPath, int quality, int maxSize, int thresholdSize, int[] metaSizes) {
        InputStream zipStream = null;
        byte[] bs = null;
        int size = -1;

        // retrieve rotation
        int struct = readExifRotation(imgPath);

        try {
            FileInputStream fin = new FileInputStream(imgPath);
            int available = fin.available();
            // Example: threshold 200 and a 150 KB unrotated file return the file bytes untouched,
            // whatever their format; metaSizes is not filled on this path.
            if (available / 1024 < thresholdSize) {
                if (struct != 0) {
                    // Decodes at full resolution with no sampling, since small files are assumed
                    // to fit in memory.
                    Bitmap bitmap = rotateBitmap(BitmapFactory.decodeStream(fin), struct);
                    zipStream = compressToStream(bitmap, CompressFormat.JPEG, 100);
                    return readStreamToBytes(zipStream);
                } else {
                    return readStreamToBytes(fin);
                }
            } else {
                fin.close();
                fin = null;
            }
            // The dimensions decodeScaledFile records are taken before rotation, so for 90 or 270
            // degrees they describe the unrotated image.
            Bitmap bitmap = decodeScaledFile(imgPath, maxSize, metaSizes);
            bitmap = rotateBitmap(bitmap, struct);
            if (bitmap == null)
                return null;
            zipStream = compressToStream(bitmap, CompressFormat.JPEG, quality);
            // For the in-memory stream from compressToStream, available() is the whole compressed
            // length.
            if (zipStream != null)
                size = zipStream.available();

            if (metaSizes != null && metaSizes.length == 6) {
                metaSizes[2] = (available / 1024);
                metaSizes[5] = (size / 1024);
            }

            bs = readStreamToBytes(zipStream);
            bitmap.recycle();
            return bs;
        } catch (IOException e) {
        }
        return null;
    }
}
