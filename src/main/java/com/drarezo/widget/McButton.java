/*
 * Builds the button's rounded background from two colours and a corner radius. Each setter stores
 * its value and rebuilds a StateListDrawable that uses the selected colour while pressed or
 * selected and the normal colour otherwise. No background is set until at least one colour has
 * been given, so calling setRadius alone changes nothing.
 */
package com.drarezo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button with a rounded colour background that changes colour while pressed or selected. */
public class McButton extends AppCompatButton {

    /**
     * Null until set; the boxed type lets updateBackground tell a colour that was never set from a
     * colour value of 0.
     */
    private Integer normalColor;
    private Integer selectedColor;
    private int radius;

    public McButton(Context context) {
        super(context);
    }

    public McButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not call the platform method: the colour only becomes the default state of the rebuilt
     * drawable.
     */
    @Override
    public void setBackgroundColor(int color) {
        normalColor = color;
        updateBackground();
    }

    public int getSelectedBackgroundColor() {
        return selectedColor != null ? selectedColor : 0;
    }

    public void setSelectedBackgroundColor(int color) {
        selectedColor = color;
        updateBackground();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    private void updateBackground() {
        if (normalColor == null && selectedColor == null) {
            return;
        }
        // With only one colour set, it is used for every state; for example, calling only
        // setSelectedBackgroundColor(c) gives c both pressed and unpressed.
        int normal = normalColor != null ? normalColor : selectedColor;
        int selected = selectedColor != null ? selectedColor : normal;
        StateListDrawable states = new StateListDrawable();
        // The list takes its first matching state set, and the empty set matches any state, so the
        // empty set must be added last or the pressed and selected colours would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(selected));
        states.addState(new int[]{android.R.attr.state_selected}, shape(selected));
        states.addState(new int[]{}, shape(normal));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
