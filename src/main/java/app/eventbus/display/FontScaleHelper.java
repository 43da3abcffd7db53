package app.eventbus.display;

import com.drarezo.base.BaseApplication;

import app.eventbus.display.prefs.DisplayPrefs;

/** The font size the user picked, as a position on the slider (0 = normal) and its scale. */
public final class FontScaleHelper {

    private static final String KEY_POSITION = "font_scale_position";

    private FontScaleHelper() {
    }

    public static int currentPosition() {
        return DisplayPrefs.get(BaseApplication.getInstance()).getInt(KEY_POSITION, 0);
    }

    public static void savePosition(int position) {
        DisplayPrefs.get(BaseApplication.getInstance()).put(KEY_POSITION, position);
    }

    /** 1.0 at position 0, 0.15 more for each step. */
    public static float scaleOf(int position) {
        return 1.0f + 0.15f * position;
    }

    public static float getFontScale() {
        return scaleOf(currentPosition());
    }
}
