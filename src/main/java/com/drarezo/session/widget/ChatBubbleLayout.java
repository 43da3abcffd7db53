/*
 * Supplies a rounded-rectangle outline to the ShapeLayout base and paints an optional foreground
 * drawable over the children. The base calls drawPath with the view size, and drawPath reads the
 * corner radii from radiusArray and reuses rectF. Corner radii come from XML attributes in the
 * constructor or from later setRadius calls. The foreground is attached as a callback to this
 * view, gets its state updated from the view's drawable state, and has its bounds reset after each
 * measure or size change. A flag can make the layout take all touch events away from its children.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.drarezo.widget.ShapeLayout;
import com.branoro.connect.R;

import androidx.core.content.ContextCompat;

public class ChatBubbleLayout extends ShapeLayout {

    /**
     * Eight values, an x and y radius per corner in pairs. setRadius writes the same value into
     * both halves of each pair, so every corner is a circular arc. All zeros gives square corners.
     */
    public float[] radiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Reused on every drawPath call. Left and top are never changed from 0, so the outline always
     * starts at the view's origin.
     */
    public RectF rectF = new RectF();

    public Drawable mForeground;

    public boolean mInterceptChildTouchEvent = false;

    public ChatBubbleLayout(Context context) {
        this(context, null);
    }

    public ChatBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by styleable index. Indices 3 and 4 feed the top-left and top-right
        // arguments of setRadius, 1 and 2 the bottom ones, and 0 the foreground. Missing
        // dimensions default to 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChatBubble, 0, 0);
        float topLeftRadius = typedArray.getDimension(3, 0);
        float topRightRadius = typedArray.getDimension(4, 0);
        float bottomLeftRadius = typedArray.getDimension(1, 0);
        float bottomRightRadius = typedArray.getDimension(2, 0);
        Drawable drawable = typedArray.getDrawable(0);
        if (drawable != null) {
            setForeground(drawable);
        }
        // Recycled before setRadius runs, since every value is already held in a local.
        typedArray.recycle();

        setRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
    }

    @Override
    public void drawPath(Path path, int viewWidth, int viewHeight, float strokeWidth, float rotate, float dash) {
        // addRoundRect appends to the path, so without reset an earlier outline would remain in
        // it.
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        rectF.right = viewWidth;
        rectF.bottom = viewHeight;
        path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
    }

    public void setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.radiusArray[0] = topLeft;
        this.radiusArray[1] = topLeft;
        this.radiusArray[2] = topRight;
        this.radiusArray[3] = topRight;
        this.radiusArray[4] = bottomLeft;
        this.radiusArray[5] = bottomLeft;
        this.radiusArray[6] = bottomRight;
        this.radiusArray[7] = bottomRight;
        // Requests a redraw so the new radii can take effect.
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the foreground is painted on top of them.
        super.dispatchDraw(canvas);
        if (mForeground != null) {
            mForeground.draw(canvas);
        }
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Without this, invalidations raised by the foreground through its callback, such as
        // animation frames or state changes, would not redraw this view.
        return super.verifyDrawable(who) || who == mForeground;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mForeground != null) mForeground.jumpToCurrentState();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mForeground != null) {
            // Bounds cover the whole view; for example, a 300×120 layout gives bounds (0, 0, 300,
            // 120).
            mForeground.setBounds(0, 0, w, h);
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mForeground != null) {
            mForeground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            invalidate();
        }
    }

    public void setForegroundResource(int resid) {
        setForeground(ContextCompat.getDrawable(getContext(), resid));
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Passing the current drawable again, including null twice, changes nothing.
        if (mForeground == drawable) {
            return;
        }

        if (mForeground != null) {
            // Detaching the old drawable stops it from invalidating or scheduling work on this
            // view after it is replaced.
            mForeground.setCallback(null);
            unscheduleDrawable(mForeground);
        }

        mForeground = drawable;

        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        // requestLayout leads to onMeasure, which sizes the new drawable to the view.
        requestLayout();
        invalidate();
    }

    public void setInterceptChildTouchEvent(boolean interceptChildTouchEvent) {
        mInterceptChildTouchEvent = interceptChildTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, every touch event is taken from the children and handled by this
        // layout.
        return mInterceptChildTouchEvent || super.onInterceptTouchEvent(ev);
    }
}
