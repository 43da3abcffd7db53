/*
 * Draws a horizontal slider of POINT_COUNT evenly spaced tick points with a round shadowed knob on
 * the current point, and lets touch pick the nearest point. pointX maps a point index to an x
 * position inset by the knob radius at both ends, and drawing and hit testing both use it. The
 * knob follows the finger on every touch event, but the listener hears only on release.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The font size slider: a line with one point per size and a knob on the chosen one; a tap or a
 * drag moves the knob to the nearest point.
 */
public class SetFontScaleView extends View {
    /** Normal, big and bigger, as the labels under the slider. */
    public static final int POINT_COUNT = 3;

    public interface OnPointResultListener {
        void onPointResult(int position);
    }

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currPosition;
    private OnPointResultListener listener;

    public SetFontScaleView(Context context) {
        this(context, null);
    }

    public SetFontScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        knobPaint.setColor(Color.WHITE);
        knobPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
        // Draws the view in software so the knob's shadow layer shows, since hardware rendering on
        // older platform levels draws shadow layers only for text.
        setLayerType(LAYER_TYPE_SOFTWARE, knobPaint);
    }

    public int getCurrPosition() {
        return currPosition;
    }

    public void setCurrPosition(int currPosition) {
        // Clamps to the valid points, 0 to POINT_COUNT - 1.
        this.currPosition = Math.max(0, Math.min(POINT_COUNT - 1, currPosition));
        invalidate();
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    private float knobRadius() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    private float pointX(int position) {
        float start = knobRadius();
        // Points span from one knob radius to the width minus one radius; with radius 24 px and
        // width 248, positions 0, 1 and 2 land at x 24, 124 and 224.
        return start + (getWidth() - 2 * start) * position / (POINT_COUNT - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three knob radii high, e.g. 72 px at density 2, so the knob and its shadow fit;
        // resolveSize lets an exact or smaller parent limit win.
        int height = (int) (knobRadius() * 3);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(pointX(0), y, pointX(POINT_COUNT - 1), y, linePaint);
        float tick = knobRadius() / 3;
        for (int i = 0; i < POINT_COUNT; i++) {
            canvas.drawLine(pointX(i), y - tick, pointX(i), y + tick, linePaint);
        }
        canvas.drawCircle(pointX(currPosition), y, knobRadius(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < POINT_COUNT; i++) {
            // The strict comparison gives a tie to the lower index.
            if (Math.abs(event.getX() - pointX(i)) < Math.abs(event.getX() - pointX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != currPosition) {
            setCurrPosition(nearest);
        }
        // Reports the final point only when the finger lifts, even if it did not change; returning
        // true keeps the view receiving the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onPointResult(currPosition);
        }
        return true;
    }
}
