/*
 * Wraps Toast.makeText with the short duration, for plain text or a string resource. Each
 * getInstance call builds a new helper holding only the application context, so keeping a helper
 * does not keep an activity alive.
 */
package app.news.core.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/** Short toasts of the service-account and news screens. */
public class ToastHelper {
    private final Context context;

    private ToastHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastHelper getInstance(Context context) {
        return new ToastHelper(context);
    }

    public void showToast(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
