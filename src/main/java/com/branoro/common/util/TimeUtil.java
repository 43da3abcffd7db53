package com.branoro.common.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TimeUtil {

    private static final Map<String, Long> RECORDINGS = new HashMap<String, Long>();

    private TimeUtil() {
    }

    public static String formatDateToYMDHMS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String formatDateToYMDHM(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Time of day for today, "MM-dd HH:mm" for an earlier day of this year, "yyyy-MM-dd" before
     * that; an empty string for null.
     */
    public static String timeTransform(Context context, Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getRelativeTimeSpanString(Context context, long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Starts timing a named step of a class. */
    public static void startRecording(Class<?> clazz, String name) {
        synchronized (RECORDINGS) {
            RECORDINGS.put(clazz.getName() + "#" + name, System.currentTimeMillis());
        }
    }

    /** The milliseconds since startRecording of the same class and name, -1 if none was started. */
    public static long endRecording(Class<?> clazz, String name) {
        Long start;
        synchronized (RECORDINGS) {
            start = RECORDINGS.remove(clazz.getName() + "#" + name);
        }
        return start == null ? -1 : System.currentTimeMillis() - start;
    }
}
