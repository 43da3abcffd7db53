/*
 * Makes a ConstraintLayout square by measuring its height under the same constraints as its width.
 */
package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout as high as it is wide.
 */
public class SquareConstraintLayout extends ConstraintLayout {

    public SquareConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact 300 px width spec also becomes the height spec, giving a 300 by 300 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
