/*
 * Glide bitmap transformation that stretches a drawable over the whole bitmap and puts the source
 * image behind it. The output keeps the input's width and height whatever outWidth and outHeight
 * are. Equality, hashCode and the disk cache key all come from the drawable's hashCode.
 */
package com.branoro.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 遮罩
 */
public class WaterMarkTransformation extends BitmapTransformation {
    public static final int version = 1;
    /**
     * Combined with the mask hash in updateDiskCacheKey; changing this text or version makes
     * earlier disk cache entries miss.
     */
    public static final String keyPrefix = "com.branoro.glide.transformations.MaskTransformation" + "." + version;
    public static Paint maskPaint;

    static {
        maskPaint = new Paint();
        // DST_OVER leaves the mask already on the canvas in front and fills in the source bitmap
        // only where the mask is not opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    public Drawable mask;

    public WaterMarkTransformation(@NonNull Drawable drawable) {
        mask = drawable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WaterMarkTransformation && ((WaterMarkTransformation) o).mask.hashCode() == mask.hashCode();
    }

    @Override
    public int hashCode() {
        return 735837020 + (mask.hashCode() * 10);
    }

    @NonNull
    @Override
    public String toString() {
        return "MaskTransformation(maskId=" + mask.hashCode() + ")";
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // Stretched to the full bitmap regardless of intrinsic size; e.g. a 320x180 input gives
        // bounds (0,0)-(320,180).
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        // Drawn after the mask so DST_OVER places the image behind it.
        canvas.drawBitmap(toTransform, 0, 0, maskPaint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((keyPrefix + mask.hashCode()).getBytes(Key.CHARSET));
    }
}
