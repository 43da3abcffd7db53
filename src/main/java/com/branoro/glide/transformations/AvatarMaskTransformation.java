/*
 * Glide bitmap transformation that places a drawable over the bottom-left corner of an avatar
 * bitmap at the drawable's intrinsic size. The result has the input's own width and height, and
 * outWidth and outHeight are ignored. equals, hashCode, toString and the disk cache key are all
 * derived from the drawable's hashCode, so two instances whose drawables hash alike count as the
 * same transformation for caching.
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
 * 头像遮罩
 */
public class AvatarMaskTransformation extends BitmapTransformation {
    public static final int version = 1;
    public static final String keyPrefix = "com.branoro.glide.transformations.AvatarMaskTransformation" + "." + version;
    /**
     * Shared by every instance. DST_OVER keeps what is already on the canvas (the mask) in front
     * and paints incoming pixels only where that is not fully opaque.
     */
    public static Paint maskPaint;

    static {
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    public Drawable mask;

    public AvatarMaskTransformation(@NonNull Drawable drawable) {
        mask = drawable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AvatarMaskTransformation && ((AvatarMaskTransformation) o).mask.hashCode() == mask.hashCode();
    }

    @Override
    public int hashCode() {
        return 1807640405 + (mask.hashCode() * 10);
    }

    @NonNull
    @Override
    public String toString() {
        return "AvatarMaskTransformation(maskId=" + mask.hashCode() + ")";
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // Anchors the mask to the left and bottom edges at its intrinsic size; e.g. a 200x200
        // avatar with a 60x40 mask gives bounds (0,160)-(60,200).
        mask.setBounds(0, height - mask.getIntrinsicHeight(), mask.getIntrinsicWidth(), height);
        mask.draw(canvas);
        // Must come after the mask is drawn: DST_OVER then puts the avatar behind the mask, and
        // swapping the two steps would lose that layering.
        canvas.drawBitmap(toTransform, 0, 0, maskPaint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // keyPrefix carries version, so raising version or changing the mask hash makes earlier
        // disk cache entries miss.
        messageDigest.update((keyPrefix + mask.hashCode()).getBytes(Key.CHARSET));
    }
}
