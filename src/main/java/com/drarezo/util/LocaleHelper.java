/*
 * Stores the chosen language tag in a private preferences file and builds contexts whose resources
 * use it. Until a tag is stored, the JVM default locale is used. onAttach only reads the stored
 * choice. setLocale writes it, changes the JVM default and the given context's resources in place,
 * and also returns a new configured context. ResourcesLocaleWrapper builds Resources from one
 * object's assets and metrics with another object's configuration.
 */
package com.drarezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/** The language the user picked (kept in preferences; the system one until then), applied to contexts. */
public final class LocaleHelper {

    private static final String PREFS = "locale_helper";
    private static final String KEY_LANGUAGE = "language";

    private LocaleHelper() {
    }

    public static Context onAttach(Context context) {
        return updateResources(context, getLocale(context));
    }

    public static Locale getLocale(Context context) {
        String tag = prefs(context).getString(KEY_LANGUAGE, null);
        // A null or empty stored tag falls back to Locale.getDefault(). After setLocale has run,
        // that default is the chosen locale.
        return TextUtils.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static Context setLocale(Context context, String language) {
        // apply() writes to disk later, but the in-memory value changes at once, so a getLocale
        // call right afterwards already sees the tag.
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
        // Expects a language tag with hyphens, such as "zh-CN".
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Updates the given context's existing Resources in place so that its live views change
        // too. The returned context covers code that wraps a base context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return updateResources(context, locale);
    }

    private static Context updateResources(Context context, Locale locale) {
        // Copies the configuration so the shared one of the source context is not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used when there is one, and the context itself is used when
        // it is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Resources of {@code base} that answer in the configuration (locale) of {@code localized}. */
    public static class ResourcesLocaleWrapper extends Resources {
        /**
         * Assets and display metrics come from base, so only the configuration, such as the
         * locale, comes from localized.
         */
        @SuppressWarnings("deprecation")
        public ResourcesLocaleWrapper(Resources localized, Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), localized.getConfiguration());
        }
    }
}
