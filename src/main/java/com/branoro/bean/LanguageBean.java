/*
 * Stores the chosen language code in private preferences and switches the app's resources to the
 * locale. It then posts an event so that listeners can redraw in the new language.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.branoro.common.constans.MdEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The language the user chose for the app: saved, and applied to the app's resources.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LanguageBean {

    private static final String PREFERENCES = "language";
    private static final String KEY_LANGUAGE = "language";

    @RootContext
    Context context;

    public void saveSettingLanguage(Locale locale) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Only the language code is stored. For example, "zh" is kept from zh_CN, and the country
        // is lost.
        preferences.edit().putString(KEY_LANGUAGE, locale.getLanguage()).apply();
        Resources resources = context.getResources();
        // The current configuration is copied before setLocale, so the rest of the settings are
        // kept unchanged.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Posted after the resources have been updated, so listeners reading strings get the new
        // language.
        EventBus.getDefault().post(new MdEvent.LanguageChangedEvent());
    }
}
