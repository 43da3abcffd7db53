package app.news.core.util;

import android.content.Context;

import java.util.Locale;

/** The language news are asked for in: the app's locale, as "zh", "en" or "ja". */
public class LanguageUtils {
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
