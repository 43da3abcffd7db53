package com.drarezo.widget.kpswitch;

/** The panel that takes the soft keyboard's place below a chat's input field. */
public interface IPanelConflictLayout {

    /** True while the panel itself (not the keyboard) is shown. */
    boolean isVisible();

    boolean isKeyboardShowing();

    void setKeyboardShowing(boolean keyboardShowing);

    void setOnVisibilityChangeListener(OnVisibilityChangeListener listener);

    interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }
}
