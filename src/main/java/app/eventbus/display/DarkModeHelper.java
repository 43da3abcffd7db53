package app.eventbus.display;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.drarezo.base.BaseApplication;

import app.eventbus.display.prefs.DisplayPrefs;

/** The user's dark mode choice (follow the system, or dark / not dark) and applying it. */
public final class DarkModeHelper {

    private static final String KEY_FOLLOW_SYSTEM = "dark_follow_system";
    private static final String KEY_DARK = "dark_mode";

    private DarkModeHelper() {
    }

    private static DisplayPrefs prefs() {
        return DisplayPrefs.get(BaseApplication.getInstance());
    }

    public static boolean isFollowSystem() {
        return prefs().getBoolean(KEY_FOLLOW_SYSTEM, false);
    }

    public static void setFollowSystem(boolean followSystem) {
        prefs().put(KEY_FOLLOW_SYSTEM, followSystem);
    }

    /** The stored choice (what applies when not following the system). */
    public static boolean isDarkMode() {
        return prefs().getBoolean(KEY_DARK, false);
    }

    public static void setDarkMode(boolean dark) {
        prefs().put(KEY_DARK, dark);
    }

    /** Whether the context currently shows the night theme. */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The AppCompatDelegate night mode for the user's choice. */
    public static int getDarkMode(Context context) {
        DisplayPrefs prefs = DisplayPrefs.get(context);
        if (prefs.getBoolean(KEY_FOLLOW_SYSTEM, false)) {
            return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        return prefs.getBoolean(KEY_DARK, false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    public static void applyDarkMode(AppCompatActivity activity, int mode) {
        activity.getDelegate().setLocalNightMode(mode);
    }
}
