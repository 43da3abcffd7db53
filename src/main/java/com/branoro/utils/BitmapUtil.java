package com.branoro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.drarezo.log.MLog;
import com.branoro.model.ImageSizeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: reading, compressing and saving pictures, and the size a picture is shown at.
 */
public class BitmapUtil {
    /** The longer side of a compressed picture, in pixels. */
    public static final int COMPRESS_MAX_SIDE = 1280;

    /** The bitmap as a JPEG stream (full quality). */
    public static InputStream bitmap2InputStream(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }

    public static Bitmap loadBitmap(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * Writes a smaller JPEG copy of the picture into the cache folder.
     *
     * @return the copy's path; the original's path when it can not be read
     */
    public static String compressImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File target = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            MLog.e(e);
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Saves the bitmap as a PNG named name in the cache folder.
     *
     * @return its path, or "" when it could not be written
     */
    public static String bitmapToImage(Context context, String name, Bitmap bitmap) {
        File target = new File(context.getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            MLog.e(e);
            return "";
        }
    }

    /** The chat's size for a picture: 40dp to 136dp. */
    public static ImageSizeInfo calculateImageSize(Context context, int width, int height) {
        return calculateImageSize(context, width, height, dp(context, 40), dp(context, 136));
    }

    /**
     * The size a width x height picture is shown at: its longer side brought into
     * [minSize, maxSize], the other side following the aspect ratio but not below minSize.
     * An unknown size gives a maxSize square.
     */
    public static ImageSizeInfo calculateImageSize(Context context, int width, int height, int minSize, int maxSize) {
        if (width <= 0 || height <= 0) {
            return new ImageSizeInfo(maxSize, maxSize);
        }
        int longer = Math.max(width, height);
        int shown = Math.max(minSize, Math.min(maxSize, longer));
        float scale = (float) shown / longer;
        int w = Math.max(minSize, Math.round(width * scale));
        int h = Math.max(minSize, Math.round(height * scale));
        return new ImageSizeInfo(w, h);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
