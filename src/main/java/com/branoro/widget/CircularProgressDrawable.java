/*
 * Draws a fixed-size ring centred in its bounds: a full track at one third of the paint's alpha,
 * then the progress arc at full alpha starting from the top. One paint serves both strokes, so
 * setAlpha and setColorFilter affect the track and the arc together.
 */
package com.branoro.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A size x size ring with the progress (0 to 1) filled clockwise from the top.
 */
public class CircularProgressDrawable extends Drawable {
    /**
     * Both the ring's diameter and the intrinsic width and height, so a wrap-content host gets a
     * square.
     */
    public final int size;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public float process;

    public CircularProgressDrawable(int size, int strokeWidth, @ColorInt int strokeColor) {
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The value is not clamped; the annotation only documents the 0 to 1 range. For example, 0.5
     * sweeps 180 degrees.
     */
    public void setProcess(@FloatRange(from = 0, to = 1) float process) {
        this.process = process;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The ring is centred on the bounds, not fitted to them: a size of 48 stays 48 inside
        // larger bounds. The oval is inset by half the stroke so the stroke stays within size.
        oval.set(getBounds().exactCenterX() - size / 2f + half, getBounds().exactCenterY() - size / 2f + half,
                getBounds().exactCenterX() + size / 2f - half, getBounds().exactCenterY() + size / 2f - half);
        int alpha = paint.getAlpha();
        // The track is drawn at one third of the current alpha, so 255 becomes 85. The alpha is
        // then restored, so the arc and later draws use the full value.
        paint.setAlpha(alpha / 3);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setAlpha(alpha);
        canvas.drawArc(oval, -90, 360 * process, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the track is partly transparent and the area outside the
        // ring is left empty.
        return PixelFormat.TRANSLUCENT;
    }
}
