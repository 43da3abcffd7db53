package com.branoro.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The contacts page's progress button; the same button as ProgressButton2.
 */
public class ProgressButton extends ProgressButton2 {

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
