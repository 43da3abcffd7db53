package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list view inside a scroll view: it measures all its rows, so the scroll view scrolls it.
 */
public class MideaListView extends ListView {

    public MideaListView(Context context) {
        super(context);
    }

    public MideaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
