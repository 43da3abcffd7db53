/*
 * Static wrappers resolve color, dimension and string resource ids through a caller-supplied
 * Context; the throwing constructor keeps the class static-only.
 */
package app.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public ResourceUtils() {
        throw new AssertionError("You can not instantiate this class. Use its static utility methods instead");
    }

    public static int getColor(@NonNull Context context, @ColorRes int id) {
        // ContextCompat picks the color lookup suited to the running platform version.
        return ContextCompat.getColor(context, id);
    }

    public static float getDimensionInPx(@NonNull Context context, @DimenRes int id) {
        // getDimension returns the value converted to pixels for the current display metrics as an
        // unrounded float.
        return context.getResources().getDimension(id);
    }

    public static String getString(@NonNull Context context, @StringRes int id) {
        return context.getString(id);
    }

}
