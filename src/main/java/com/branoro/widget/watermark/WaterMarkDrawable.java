package com.branoro.widget.watermark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A watermark: the text repeated over the whole bounds in rotated rows.
 */
public class WaterMarkDrawable extends Drawable {
    public final String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int degrees;
    public final int insetWidth;
    public final int insetHeight;

    public WaterMarkDrawable(String text, @ColorInt int textColor, float textSizePx, int degrees, int insetWidth, int insetHeight) {
        this.text = text;
        this.degrees = degrees;
        this.insetWidth = insetWidth;
        this.insetHeight = insetHeight;
        paint.setColor(textColor);
        paint.setTextSize(textSizePx);
    }

    /**
     * @param hexColor a colour like "#34000000"; an empty or bad one gives the default colour
     * @param fontSize in sp
     */
    public WaterMarkDrawable(String text, String hexColor, float fontSize, Context context) {
        this(text, parseColor(hexColor), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics()),
                Builder.DEFAULT_DEGREES, dp(80), dp(50));
    }

    private static int parseColor(String hexColor) {
        try {
            return TextUtils.isEmpty(hexColor) ? Builder.DEFAULT_COLOR : Color.parseColor(hexColor);
        } catch (IllegalArgumentException e) {
            return Builder.DEFAULT_COLOR;
        }
    }

    private static int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Rect bounds = getBounds();
        float stepX = paint.measureText(text) + insetWidth;
        float stepY = paint.getFontSpacing() + insetHeight;
        if (stepX <= 0 || stepY <= 0) {
            return;
        }
        // rows cover the rotated square around the bounds, so no corner stays empty
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        canvas.save();
        canvas.clipRect(bounds);
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        float left = bounds.exactCenterX() - diagonal / 2;
        float top = bounds.exactCenterY() - diagonal / 2;
        int row = 0;
        for (float y = top; y < top + diagonal + stepY; y += stepY, row++) {
            // every other row is shifted by half a step
            for (float x = left - (row % 2) * stepX / 2; x < left + diagonal; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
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
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        public static final int DEFAULT_COLOR = 0x34000000;
        public static final int DEFAULT_DEGREES = -30;

        public int textColor = DEFAULT_COLOR;
        public int textSize = 14;
        public int degrees = DEFAULT_DEGREES;
        public int insetWidth = dp(80);
        public int insetHeight = dp(50);

        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** In sp. */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDegrees(int degrees) {
            this.degrees = degrees;
            return this;
        }

        /** Space between two texts of a row, in pixels. */
        public Builder setInsetWidth(int insetWidth) {
            this.insetWidth = insetWidth;
            return this;
        }

        /** Space between two rows, in pixels. */
        public Builder setInsetHeight(int insetHeight) {
            this.insetHeight = insetHeight;
            return this;
        }

        public WaterMarkDrawable build(String text) {
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, Resources.getSystem().getDisplayMetrics());
            return new WaterMarkDrawable(text, textColor, size, degrees, insetWidth, insetHeight);
        }
    }
}
