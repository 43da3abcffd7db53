/*
 * Draws an optional picture with a line of text under it, centred together as one block inside the
 * drawable's bounds. The constructor sets colour, size and centre alignment on a single
 * anti-aliased Paint. draw measures the block from the font metrics and from the picture's
 * intrinsic size, capped to the bounds, then places the picture and the text baseline. setAlpha
 * and setColorFilter pass the same value to both the paint and the picture, so the two fade and
 * tint together.
 */
package com.branoro.glide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A picture with a line of text under it, both centred in the bounds; shown in place of an
 * image that can not be displayed.
 */
public class ImImageTextDrawable extends Drawable {
    public final Drawable drawable;
    public final String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImImageTextDrawable(@Nullable Drawable drawable, String text, @ColorInt int textColor, int textSize) {
        this.drawable = drawable;
        this.text = text;
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // With centre alignment, the x given to drawText is the middle of the text, so draw can
        // pass bounds.centerX() as it is.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Font ascent is negative, so descent minus ascent is the full line height; null or empty
        // text takes no room and a picture alone is centred.
        float textHeight = TextUtils.isEmpty(text) ? 0 : metrics.descent - metrics.ascent;
        // Each side is capped at the bounds on its own, so an oversized picture gets bounds no
        // larger than this drawable's.
        int drawableWidth = drawable == null ? 0 : Math.min(drawable.getIntrinsicWidth(), bounds.width());
        int drawableHeight = drawable == null ? 0 : Math.min(drawable.getIntrinsicHeight(), bounds.height());
        // Example: bounds 0..200 high (centre 100), picture 64 high, text 20 high gives top = 100
        // - 42 = 58; the picture fills 58..122 and the text 122..142.
        float top = bounds.centerY() - (drawableHeight + textHeight) / 2;
        if (drawable != null) {
            int left = bounds.centerX() - drawableWidth / 2;
            drawable.setBounds(left, (int) top, left + drawableWidth, (int) top + drawableHeight);
            drawable.draw(canvas);
        }
        if (!TextUtils.isEmpty(text)) {
            // The baseline sits -ascent below the picture's bottom, so the tops of the glyphs
            // start right under it; with ascent -16 in the example the baseline is 138.
            canvas.drawText(text, bounds.centerX(), top + drawableHeight - metrics.ascent, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the areas around the picture and the text stay
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
