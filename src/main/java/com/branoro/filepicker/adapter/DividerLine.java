/*
 * Paints a divider band beside every visible RecyclerView child: under each child when orientation
 * is HORIZONTAL, and to its right otherwise. The setters store size and color, and every draw pass
 * in onDrawOver reads them. No item offsets are set here, so the band overlays whatever lies just
 * past each child's margin.
 */
package com.branoro.filepicker.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//分割线
public class DividerLine extends RecyclerView.ItemDecoration {
    /**
     * Any orientation other than HORIZONTAL, not only VERTICAL, takes the vertical path in
     * onDrawOver.
     */
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 0;
    public int orientation;

    /**
     * Stays 0 until setDividerSize is called, so until then every band has zero thickness.
     */
    public int dividerSize;
    public int color;
    public Paint paint;

    public DividerLine() {
        this(HORIZONTAL);
    }

    public DividerLine(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    /**
     * The color goes into the shared Paint at once, so later draw passes use it with no further
     * setup.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // Example: a child with bottom 200, a bottom margin of 4 and a dividerSize of 2 gets a
            // band from y 204 to 206 across the parent's padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // Sideways twin of drawHorizontal: the band starts past the child's right margin and
            // spans the parent's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
