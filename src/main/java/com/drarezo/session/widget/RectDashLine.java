package com.drarezo.session.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The dashed elbow of the voice guide (GuideDialog): a dot on the highlighted button, a dashed line
 * along one edge and a dashed line along the other. Bottom: dot at the bottom left, line along the
 * bottom, then up the right edge. Otherwise: dot at the top right, line along the top, then down the
 * left edge.
 */
public class RectDashLine extends View {
    private boolean bottom;
    private int dotSize;
    private int dashLength;
    private int dashGap;
    private int strokeWidth;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RectDashLine(Context context) {
        super(context);
    }

    public RectDashLine isBottom(boolean bottom) {
        this.bottom = bottom;
        return this;
    }

    /** dotSize: radius of the dot; dashLength and dashGap: the dashes; strokeWidth: the line. */
    public RectDashLine initDimen(int dotSize, int dashLength, int dashGap, int strokeWidth) {
        this.dotSize = dotSize;
        this.dashLength = dashLength;
        this.dashGap = dashGap;
        this.strokeWidth = strokeWidth;
        return this;
    }

    public RectDashLine initPaint() {
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        path.reset();
        if (bottom) {
            path.moveTo(dotSize, h - dotSize);
            path.lineTo(w - dotSize, h - dotSize);
            path.lineTo(w - dotSize, 0);
            canvas.drawCircle(dotSize, h - dotSize, dotSize, dotPaint);
        } else {
            path.moveTo(w - dotSize, dotSize);
            path.lineTo(dotSize, dotSize);
            path.lineTo(dotSize, h);
            canvas.drawCircle(w - dotSize, dotSize, dotSize, dotPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
