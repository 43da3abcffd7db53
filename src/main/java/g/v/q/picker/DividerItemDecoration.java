/*
 * Paints a solid line of size pixels after each visible RecyclerView child, in the color set
 * through setColor. It paints in onDrawOver and reserves no item offsets, so the line is drawn on
 * top of whatever lies just past the child. size starts at zero, so nothing shows until setSize is
 * called with a positive value.
 */
package g.v.q.picker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 默认水平线分割线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    /**
     * The orientation names the list direction, not the line. A VERTICAL_LIST gets horizontal
     * lines under each child, and any other value gets vertical lines to the right of each child.
     */
    public static final int VERTICAL_LIST = 1;
    public int orientation;
    public Paint paint;
    /**
     * Kept only as a record; drawing uses the paint's color.
     */
    public int color;
    public int size;

    public DividerItemDecoration() {
        this(VERTICAL_LIST);
    }

    public DividerItemDecoration(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For a child whose bottom is 200, with a bottom margin of 4 and a size of 2, the line
            // fills y 204 to 206 across the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == VERTICAL_LIST) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }

    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

}
