package com.lannonix.unicorn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * A span drawn as a view of a fixed size (a picture, a voice clip, a file, a map), standing on
 * the text's bottom line. The view is made by getView, given the one made before.
 */
public abstract class CustomViewSpan extends ReplacementSpan {

    protected Context context;
    private View view;

    public CustomViewSpan(Context context) {
        this.context = context;
    }

    protected abstract int getWidth();

    protected abstract int getHeight();

    public abstract View getView(View convertView);

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm.ascent = -getHeight();
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return getWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        view = getView(view);
        int width = getWidth();
        int height = getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(x, bottom - height);
        view.draw(canvas);
        canvas.restore();
    }
}
