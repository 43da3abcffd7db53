/*
 * Reads theme attributes from a context and finds resources by name. The lookups fall back to 0,
 * false or null when the attribute or resource does not exist. getAttrDrawable builds on
 * getAttrResId, and getIntegerByName builds on getResIdentifier.
 */
package com.drarezo.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

/** Theme attributes and resources looked up by name. */
public final class ResUtils {

    private ResUtils() {
    }

    public static int getAttrColor(Context context, @AttrRes int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            // An attribute that is missing or not a colour gives 0.
            return array.getColor(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even when the read throws.
            array.recycle();
        }
    }

    public static boolean getAttrBoolValue(Context context, @AttrRes int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }

    public static Drawable getAttrDrawable(Context context, @AttrRes int attr) {
        int resId = getAttrResId(context, attr);
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public static String getAttrString(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references. value.string stays null for values that are not
        // strings.
        if (!context.getTheme().resolveAttribute(attr, value, true) || value.string == null) {
            return null;
        }
        return value.string.toString();
    }

    public static int getAttrResId(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // resourceId is 0 when the attribute resolves to an inline value, such as a literal
        // colour, rather than a resource.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static int getResIdentifier(Context context, String name, String type) {
        // Searches only this app's package and gives 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIntegerByName(Context context, String name, int defValue) {
        int id = getResIdentifier(context, name, "integer");
        return id == 0 ? defValue : context.getResources().getInteger(id);
    }
}
