/*
 * getSize reserves the text width plus one text size. draw fills a badge of that width whose
 * corner radius is half the line height, draws the text half a text size in, and restores the
 * paint colour.
 */
package com.drarezo.session.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws its text in textColor on a rounded badge of bgColor (the unread count in the chat title).
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text 20px wide at text size 12 reserves 32.
        return (int) (paint.measureText(text, start, end) + paint.getTextSize());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        // Half the text size on each side adds up to the extra text size that getSize reserved, so
        // the badge matches it: 20 + 6 * 2 = 32.
        float padding = paint.getTextSize() / 2;
        float width = paint.measureText(text, start, end) + padding * 2;
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), (bottom - top) / 2f, (bottom - top) / 2f, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // The paint is shared with the rest of the line, so its colour is put back.
        paint.setColor(color);
    }
}
