/*
 * AppCompat activity base that applies a font scale and a fallback locale through an override
 * configuration, can follow a stored dark-mode setting, and exposes Rx lifecycle binding.
 * attachBaseContext builds an otherwise empty Configuration and passes it to
 * applyOverrideConfiguration, whose override fills in LocaleHelper's locale when none is set. Font
 * scaling and dark mode stay off unless a subclass returns true from isSupportFontScale or
 * isSupportDarkMode.
 */
package com.drarezo.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.drarezo.util.LocaleHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import app.eventbus.display.DarkModeHelper;
import app.eventbus.display.FontScaleHelper;
import app.eventbus.ui.LifecycleHost;

import io.reactivex.Observable;

import java.util.Locale;

public abstract class LifecycleActivity extends AppCompatActivity implements LifecycleHost {
    public static final float DEFAULT_FONT_SCALE = 1.0f;
    public final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);

    private Configuration updateConfigurationIfSupported(Configuration config) {
        // A config that already carries a locale is returned unchanged, and only an empty one gets
        // LocaleHelper's locale. Below API 24 the single locale field is checked instead of the
        // locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!config.getLocales().isEmpty()) {
                return config;
            }
        } else {
            if (config.locale != null) {
                return config;
            }
        }
        Locale locale = LocaleHelper.getLocale(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        return config;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(updateConfigurationIfSupported(overrideConfiguration));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // A new Configuration carries no locale, so the override path always adds one.
        // applyOverrideConfiguration must run before resources are first used, which is why it
        // follows attaching the base context directly.
        Configuration configuration = new Configuration();
        configuration.fontScale = getFontScale();
        applyOverrideConfiguration(configuration);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    /**
     * 返回字体缩放比例，未开启字体缩放时为默认值1
     */
    public float getFontScale() {
        // Example: with isSupportFontScale false the result is 1.0f; with true it is whatever
        // FontScaleHelper reports.
        return isSupportFontScale() ? FontScaleHelper.getFontScale() : DEFAULT_FONT_SCALE;
    }

    public boolean isSupportFontScale() {
        return false;
    }

    @NonNull
    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Both flags are read before super runs. If the night bit in the incoming configuration
        // disagrees with AppCompat's local night mode, for example local MODE_NIGHT_YES while
        // uiMode is not night, the activity is recreated when dark mode is supported.
        boolean isNightBefore = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        boolean isNightNow = getDelegate().getLocalNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        super.onConfigurationChanged(newConfig);
        if (isSupportDarkMode() && isNightBefore != isNightNow) {
            recreate();
        }
    }

    public boolean isSupportDarkMode() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSupportDarkMode()) {
            // Applied after super.onCreate, using the mode DarkModeHelper has stored for this
            // context.
            DarkModeHelper.applyDarkMode(this, DarkModeHelper.getDarkMode(this));
        }
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
