package com.branoro.events;

/**
 * Shows or hides the home screen's bottom navigation bar.
 */
public class BottomBarEvent {
    private boolean visible;

    public BottomBarEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
