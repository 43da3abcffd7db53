/*
 * A FrameLayout that draws its own background: a rounded body inset by the padding, plus a
 * triangle reaching from the body out to the view's edge on one side. updatePadding reserves the
 * triangle's size on exactly that side, so children sit inside the body, and setDirection re-runs
 * it before redrawing. setWillNotDraw(false) is needed, or the FrameLayout would skip onDraw.
 */
package com.drarezo.widget.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A rounded bubble with a triangle pointing at the menu's anchor. Direction: 0 left, 1 top,
 * 2 right, 3 bottom (the side the triangle is on); the triangle sits at the side's middle moved by
 * the triangle offset (pixels).
 */
public class MenuBubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float triangleSize;
    private final float radius;
    /**
     * Starts at 1, with the triangle on top; McPopupMenu sets 1 or 3 before showing.
     */
    private int direction = 1;
    private int triangleOffset;

    public MenuBubbleLayout(Context context) {
        this(context, null);
    }

    public MenuBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        triangleSize = 8 * density;
        radius = 6 * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        updatePadding();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        updatePadding();
        invalidate();
    }

    public void setTriangleOffset(int triangleOffset) {
        this.triangleOffset = triangleOffset;
        invalidate();
    }

    private void updatePadding() {
        int t = (int) triangleSize;
        // Only the triangle's side gets padding. At density 2, t = 16, and direction 3 gives (0,
        // 0, 0, 16).
        setPadding(direction == 0 ? t : 0, direction == 1 ? t : 0, direction == 2 ? t : 0, direction == 3 ? t : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The body rectangle is the view minus the triangle's strip.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        float s = triangleSize;
        // Both centres get the offset, but each direction uses only one: cx for top and bottom, cy
        // for left and right.
        float cx = rect.centerX() + triangleOffset;
        float cy = rect.centerY() + triangleOffset;
        // The base runs along the body edge from centre - s to centre + s, and the tip is at the
        // view edge. For example, direction 1, width 200 and density 2 give the points (84,16),
        // (100,0) and (116,16).
        path.moveTo(direction == 0 ? rect.left : direction == 2 ? rect.right : cx - s, direction == 1 ? rect.top : direction == 3 ? rect.bottom : cy - s);
        path.lineTo(direction == 0 ? 0 : direction == 2 ? getWidth() : cx, direction == 1 ? 0 : direction == 3 ? getHeight() : cy);
        path.lineTo(direction == 0 ? rect.left : direction == 2 ? rect.right : cx + s, direction == 1 ? rect.top : direction == 3 ? rect.bottom : cy + s);
        path.close();
        canvas.drawPath(path, paint);
    }
}
