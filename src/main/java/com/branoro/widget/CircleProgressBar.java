/*
 * Draws a light grey full ring and, over it, a blue arc that starts at the top and sweeps progress
 * times 3.6 degrees. setProgress clamps the value and invalidates the view. onDraw fits the ring
 * into the largest centred square.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100).
 */
public class CircleProgressBar extends View {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 3 dp to pixels: on a density-2 screen the stroke is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF3DA8F5);
    }

    public void setProgress(int progress) {
        // Clamped to the range 0 to 100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke straddles its path, so the oval is inset by half the stroke to keep the outer
        // edge inside the square.
        float half = backgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Uses a square of the smaller side, centred. A 200x100 view gives a square spanning x 50
        // to 150; with a 6 px stroke the oval spans x 53 to 147 and y 3 to 97.
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // -90 degrees is twelve o'clock, so a progress of 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, progress * 3.6f, false, progressPaint);
    }
}
