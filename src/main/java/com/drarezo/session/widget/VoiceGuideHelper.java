package com.drarezo.session.widget;

/**
 * Positions for the voice guide (GuideDialog).
 */
public class VoiceGuideHelper {

    /** Where a highlighted view sits: its on-screen location (x, y) and its width and height. */
    public static class ViewPosition {
        public final int[] screen;
        public final int w;
        public final int h;

        public ViewPosition(int[] screen, int w, int h) {
            this.screen = screen;
            this.w = w;
            this.h = h;
        }
    }
}
