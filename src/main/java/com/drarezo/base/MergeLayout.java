/*
 * CoordinatorLayout subclass that only passes the three standard view constructors through, so it
 * lays out children exactly as CoordinatorLayout does; only the type name differs.
 */
package com.drarezo.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class MergeLayout extends CoordinatorLayout {
    public MergeLayout(@NonNull Context context) {
        super(context);
    }

    public MergeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MergeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
