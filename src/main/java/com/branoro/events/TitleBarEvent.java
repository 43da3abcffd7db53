package com.branoro.events;

/**
 * Shows or hides the title bar of the page hosting a web module.
 */
public class TitleBarEvent {
    private boolean show;
    private String title;

    public TitleBarEvent(boolean show, String title) {
        this.show = show;
        this.title = title;
    }

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }
}
