/*
 * Detects taps on the compound drawables by comparing the lift-up coordinates with each drawable's
 * bounds plus the padding on that side. Right is tested first, then left, top and bottom, so where
 * two zones overlap in a corner the earlier side wins. A matched tap is consumed; any other event
 * goes to the normal EditText handling.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text whose compound drawables can be tapped: a tap on one of them reports its position
 * (0 left, 1 top, 2 right, 3 bottom) and the drawable to the listener.
 */
public class DrawableEditText extends AppCompatEditText {

    public interface DrawableClickListener {
        void onClick(int position, Drawable drawable);
    }

    private DrawableClickListener mListener;

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompoundDrawableClick(DrawableClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so down and move events still reach the EditText, and a drag
        // that ends over a drawable counts as a tap.
        if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            int y = (int) event.getY();
            Drawable left = drawables[0], top = drawables[1], right = drawables[2], bottom = drawables[3];
            // The hit zone is the drawable's width plus the right padding: with a view width of
            // 300, padding of 16 and a 24 px icon, any x from 260 on is a hit.
            if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                mListener.onClick(2, right);
                return true;
            }
            // Mirrors the right-side test: the zone runs from x = 0 to the left padding plus the
            // icon width.
            if (left != null && x <= getPaddingLeft() + left.getBounds().width()) {
                mListener.onClick(0, left);
                return true;
            }
            // The top and bottom zones span the whole width and are tested only after both sides.
            if (top != null && y <= getPaddingTop() + top.getBounds().height()) {
                mListener.onClick(1, top);
                return true;
            }
            if (bottom != null && y >= getHeight() - getPaddingBottom() - bottom.getBounds().height()) {
                mListener.onClick(3, bottom);
                return true;
            }
        }
        // Falls through when there is no listener, when the action is not ACTION_UP, or when the
        // tap lies outside every zone.
        return super.onTouchEvent(event);
    }
}
