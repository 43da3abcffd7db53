/*
 * Makes a RelativeLayout square by reusing the width measure spec for its height.
 */
package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout as high as it is wide.
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice means an exact width of 300 px yields a height of 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
