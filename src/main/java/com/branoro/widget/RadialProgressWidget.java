/*
 * Draws a circular progress dial sized to the smaller side of the view: a full grey ring, a
 * colored arc sweeping clockwise from the top in proportion to the value, and the value with a
 * percent sign centered in the ring. setCurrentValue clamps the value and redraws, and the paints
 * are set up once in the constructor, scaled by screen density.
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
 * A round progress dial: an arc for the current value out of 100 and the percentage in its middle.
 */
public class RadialProgressWidget extends View {

    private static final int MAX_VALUE = 100;

    private int mCurrentValue;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RadialProgressWidget(Context context) {
        this(context, null);
    }

    public RadialProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(6 * density);
        mTrackPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(6 * density);
        mArcPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setCurrentValue(int currentValue) {
        // Clamps into 0 to 100, so 150 shows as 100% and -5 as 0%.
        mCurrentValue = Math.max(0, Math.min(MAX_VALUE, currentValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        // Subtracting the stroke width keeps the stroke, which is centered on the oval's edge,
        // inside the view; e.g. a 200 by 150 view at density 2 has stroke 12, size 138, left 31
        // and top 6.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Starts at -90 degrees, the top; a value of 25 sweeps 90 degrees, a quarter turn
        // clockwise.
        canvas.drawArc(mOval, -90, 360f * mCurrentValue / MAX_VALUE, false, mArcPaint);
        // Ascent is negative and descent positive, so shifting the baseline by half their sum
        // centers the text vertically on the view's middle.
        float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mCurrentValue + "%", getWidth() / 2f, textY, mTextPaint);
    }
}
