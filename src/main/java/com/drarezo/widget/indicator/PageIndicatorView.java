/*
 * Draws count dots in a row centred in the view, with the dot at index selection dark grey and the
 * rest light grey. The radius (3 dp) and the gap (8 dp) are fixed from screen density when the
 * view is built. setCount triggers a new measure and a redraw, while setSelection only redraws.
 * setViewPager seeds both values from a pager and updates the selection on every page change.
 */
package com.drarezo.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** A row of dots, one per page, the selected one highlighted. */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    /**
     * A value outside 0..count-1 highlights no dot.
     */
    private int selection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    /** Follows the pager: the selected dot is its current page. */
    public void setViewPager(ViewPager viewPager) {
        // With no adapter the count is left as it was; only the selection is taken.
        if (viewPager.getAdapter() != null) {
            setCount(viewPager.getAdapter().getCount());
        }
        setSelection(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: radius 6 and spacing 16, so 3 dots give 3*12 + 2*16 = 68 px plus
        // padding. The max keeps a count of 0 at width 0 instead of -16.
        int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float total = count * 2 * radius + Math.max(count - 1, 0) * spacing;
        // x starts at the first dot's centre. For example, a view width of 100 and a total of 68
        // give 16 + 6 = 22, and each later dot moves 2*radius + spacing to the right.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
