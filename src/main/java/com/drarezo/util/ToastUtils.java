/*
 * Shows short or long toasts from any thread, optionally restyled with a background and text
 * colour held in static fields. show drops null input, then runs the building step directly on the
 * main thread or posts it there. It replaces the toast's own view only when at least one colour
 * has been set.
 */
package com.drarezo.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

/** Shows toasts on the main thread; the colours set here apply to the toasts shown after. */
public final class ToastUtils {

    /**
     * Marks "no colour set"; passing this exact value to a setter turns that colour off again.
     */
    private static final int NO_COLOR = 0xFEFFFFFF;
    private static int bgColor = NO_COLOR;
    private static int msgColor = NO_COLOR;

    private ToastUtils() {
    }

    public static void setBgColor(int color) {
        bgColor = color;
    }

    public static void setMsgColor(int color) {
        msgColor = color;
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, @StringRes int resId) {
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, @StringRes int resId) {
        show(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        // The toast holds the application context when there is one, not the context passed in.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Colours are read when this runs, so a colour changed after the post but before it runs
        // still applies.
        Runnable show = () -> {
            Toast toast = Toast.makeText(appContext, text, duration);
            if (bgColor != NO_COLOR || msgColor != NO_COLOR) {
                TextView view = new TextView(appContext);
                view.setText(text);
                // 12dp left and right, half that (6dp) top and bottom, and the same 12dp as the
                // corner radius.
                int pad = SizeUtils.dp2px(appContext, 12);
                view.setPadding(pad, pad / 2, pad, pad / 2);
                view.setGravity(Gravity.CENTER);
                if (msgColor != NO_COLOR) {
                    view.setTextColor(msgColor);
                }
                if (bgColor != NO_COLOR) {
                    GradientDrawable bg = new GradientDrawable();
                    bg.setColor(bgColor);
                    bg.setCornerRadius(pad);
                    view.setBackground(bg);
                }
                toast.setView(view);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
