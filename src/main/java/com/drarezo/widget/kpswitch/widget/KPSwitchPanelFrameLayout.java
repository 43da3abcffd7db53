/*
 * FrameLayout version of the panel contract. It keeps a keyboard-showing flag that
 * KeyboardUtil.attach writes and reads, so its layout listener only reacts when the measured state
 * changes. Every setVisibility call, from KPSwitchConflictUtil or from KeyboardUtil, is passed to
 * the single registered listener.
 */
package com.drarezo.widget.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drarezo.widget.kpswitch.IPanelConflictLayout;

/** A FrameLayout used as the keyboard's stand-in panel (see KPSwitchConflictUtil). */
public class KPSwitchPanelFrameLayout extends FrameLayout implements IPanelConflictLayout {

    /**
     * Only holds what setKeyboardShowing stored; nothing here measures the keyboard.
     */
    private boolean keyboardShowing;
    private OnVisibilityChangeListener onVisibilityChangeListener;

    public KPSwitchPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Override
    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
    }

    @Override
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        onVisibilityChangeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener is called after the change and on every call, even when the visibility is
        // already the requested value.
        super.setVisibility(visibility);
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener.onVisibilityChange(visibility);
        }
    }
}
