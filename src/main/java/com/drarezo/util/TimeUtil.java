/*
 * Turns timestamps into the short relative labels used in chats, lists and sessions, and times
 * named spans of code. Each label method first converts seconds to milliseconds, counts calendar
 * days back from today, and then picks a pattern from that count and from whether the year matches
 * the current one. The stopwatch keeps one start time per class and key in a concurrent map that
 * all threads share.
 */
package com.drarezo.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.drarezo.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Times as the lists and chats show them, and a stopwatch for logging durations. */
public final class TimeUtil {

    /**
     * Keys are "<class name>#<key>"; a second start with the same pair overwrites the first start
     * time.
     */
    private static final Map<String, Long> RECORDINGS = new ConcurrentHashMap<>();

    private TimeUtil() {
    }

    public static long getTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static void startRecording(Class<?> clazz, String key) {
        RECORDINGS.put(clazz.getName() + "#" + key, System.currentTimeMillis());
    }

    /** Milliseconds since {@link #startRecording} with the same class and key (0 without one). */
    public static long endRecording(Class<?> clazz, String key) {
        // remove rather than get, so each start can be ended once; a second end with the same pair
        // returns 0.
        Long start = RECORDINGS.remove(clazz.getName() + "#" + key);
        return start == null ? 0 : System.currentTimeMillis() - start;
    }

    public static String formatDateYMD(long timestamp) {
        return format("yyyy-MM-dd", timestamp);
    }

    public static String formatDateMDHM(long timestamp) {
        return format("MM-dd HH:mm", timestamp);
    }

    /** Chat time: "HH:mm" today, "yesterday HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String transformMessageTime(Context context, long timestamp) {
        return withDay(context, timestamp, "HH:mm");
    }

    /** As {@link #transformMessageTime} with a 12-hour clock. */
    public static String transformMessageTimeFor12(Context context, long timestamp) {
        return withDay(context, timestamp, "hh:mm a");
    }

    /** List time: "HH:mm" today, "yesterday", "MM-dd" this year, else "yyyy-MM-dd". */
    public static String transformListTime(Context context, long timestamp) {
        long millis = toMillis(timestamp);
        int days = daysAgo(millis);
        // A timestamp in the future gives a negative count and falls through to the date pattern.
        if (days == 0) {
            return format("HH:mm", millis);
        } else if (days == 1) {
            return context.getString(R.string.yesterday);
        }
        return format(sameYear(millis) ? "MM-dd" : "yyyy-MM-dd", millis);
    }

    /** Session time: "HH:mm" today, "yesterday", the weekday within a week, else "yyyy/MM/dd". */
    public static String timeTransform(Context context, long timestamp) {
        long millis = toMillis(timestamp);
        int days = daysAgo(millis);
        if (days == 0) {
            return format("HH:mm", millis);
        } else if (days == 1) {
            return context.getString(R.string.yesterday);
        } else if (days > 1 && days < 7) {
            return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_WEEKDAY);
        }
        return format("yyyy/MM/dd", millis);
    }

    private static String withDay(Context context, long timestamp, String clock) {
        long millis = toMillis(timestamp);
        int days = daysAgo(millis);
        if (days == 0) {
            return format(clock, millis);
        } else if (days == 1) {
            return context.getString(R.string.yesterday) + " " + format(clock, millis);
        }
        return format((sameYear(millis) ? "MM-dd " : "yyyy-MM-dd ") + clock, millis);
    }

    /** Seconds are taken for milliseconds the way IMMessage.getMillisTimestamp does. */
    private static long toMillis(long timestamp) {
        // Example: 1700000000 (seconds) divided by 1000000000 is 1, not above 10, so it becomes
        // 1700000000000; 1700000000000 gives 1700 and is kept as milliseconds.
        return timestamp / 1000000000L > 10 ? timestamp : timestamp * 1000;
    }

    private static int daysAgo(long millis) {
        Calendar then = startOfDay(millis);
        Calendar today = startOfDay(System.currentTimeMillis());
        // Both ends sit at local midnight, so the difference is whole days except across a
        // daylight-saving change, where a 23- or 25-hour day divides to about 0.96 or 1.04 and
        // rounding still yields 1.
        return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static boolean sameYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter is shared between callers; it
     * uses the default locale and time zone.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
