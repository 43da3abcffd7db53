package com.drarezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout drawn (background and children) inside the shape its subclass puts in a path. */
public abstract class ShapeLayout extends FrameLayout {

    private final Path path = new Path();
    private boolean disableShape;

    public ShapeLayout(Context context) {
        this(context, null);
    }

    public ShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Builds the outline of a viewWidth x viewHeight view into path. */
    public abstract void drawPath(Path path, int viewWidth, int viewHeight, float strokeWidth, float rotate, float dash);

    /** While disabled the layout draws as a plain rectangle. */
    public void setDisableShape(boolean disableShape) {
        this.disableShape = disableShape;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (disableShape || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        drawPath(path, getWidth(), getHeight(), 0, 0, 0);
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
