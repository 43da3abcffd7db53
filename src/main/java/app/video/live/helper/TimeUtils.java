/*
 * Converts millisecond durations to whole seconds and to clock text.
 */
package app.video.live.helper;

import java.util.Locale;

public class TimeUtils {

    public static int toSeconds(long millis) {
        return (int) (millis / 1000);
    }

    /**
     * Truncates to whole seconds: 125000 gives 02:05, and 3725000 gives 01:02:05.
     */
    public static String formatTime(long millis) {
        int seconds = toSeconds(millis);
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
