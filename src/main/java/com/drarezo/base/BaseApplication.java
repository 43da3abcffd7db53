/*
 * Base Application that stores itself as a static singleton in onCreate, initialises logging,
 * preferences, the locale context and AppManager, and forces day mode. It overrides
 * createConfigurationContext and getResources to apply the locale chosen by LocaleHelper and to
 * keep the font scale at 1. App startup, background and foreground events are fanned out to
 * registered AppLifecycleListeners, iterating over a copy taken under the list's lock. Startup is
 * sticky: a listener registered after it receives onAppStartup at once.
 */
package com.drarezo.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.drarezo.util.LocaleHelper;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import app.eventbus.AppCallbackRegistry;
import app.eventbus.ExceptionReporter;
import app.eventbus.common.AppManager;
import app.eventbus.prefs.PreferenceFactory;
import app.lifecycle.ActivityLifecycleObserver;
import app.lifecycle.AppLifecycleListener;
import app.lifecycle.AppStateProvider;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseApplication extends MultiDexApplication implements AppCallbackRegistry, AppLifecycleListener, AppStateProvider, ExceptionReporter {

    /**
     * Guarded by synchronizing on the list itself in registerMcAppCallbacks,
     * unregisterMcAppCallbacks and copyCallbacks.
     */
    public final ArrayList<AppLifecycleListener> mcAppCallbacksList = new ArrayList<>();

    /**
     * Set by onAppStartup and never reset, so every later registration replays startup.
     */
    public boolean mAppStartupStickyEvent = false;
    /**
     * Set in onCreate and by each createConfigurationContext call; getResources compares its
     * locale with the base resources.
     */
    public Context mLocaleContext;
    @SuppressLint("StaticFieldLeak")
    public static BaseApplication INSTANCE;

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return INSTANCE;
    }

    @Nullable
    private Locale getLocale(Configuration configuration) {
        final LocaleListCompat  list = ConfigurationCompat.getLocales(configuration);
        // First locale of the configuration, or null when the list is empty.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        Locale locale = LocaleHelper.getLocale(this);
        Locale overrideLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = overrideConfiguration.getLocales();
            if (localeList != null && !localeList.isEmpty()) {
                overrideLocale = localeList.get(0);
            }
        } else {
            overrideLocale = overrideConfiguration.locale;
        }
        // Replaces the requested locale with LocaleHelper's whenever it is missing or differs. For
        // example, an override asking for fr while the helper returns en is rewritten to en. The
        // passed Configuration is modified in place.
        if (overrideLocale == null || !overrideLocale.equals(locale)) {
            overrideConfiguration.setLocale(locale);
        }
        mLocaleContext = super.createConfigurationContext(overrideConfiguration);
        return mLocaleContext;
    }

    @Override
    public Resources getResources() {
        Resources result = super.getResources();
        // From API N, if the locale context's language or country differs from the base resources,
        // or the base has no locale, a wrapper is returned. For example, a base of en-US with a
        // chosen locale of de-DE returns the wrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mLocaleContext != null) {
                Locale tempLocale = getLocale(mLocaleContext.getResources().getConfiguration());
                Locale resultLocale = getLocale(result.getConfiguration());
                if (tempLocale != null && (resultLocale == null ||
                        !TextUtils.equals(tempLocale.getLanguage(), resultLocale.getLanguage()) ||
                                !TextUtils.equals(tempLocale.getCountry(), resultLocale.getCountry()))) {
                    //we don't use context with modified configuration, so we have to use wrapper
                    //to have localized strings
                    result = new LocaleHelper.ResourcesLocaleWrapper(mLocaleContext.getResources(), result);
                }
            }
        }
        // Any font scale other than 1 is reset on the returned Resources. For example, a system
        // font scale of 1.3 becomes 1.0, so text sizes ignore the system font setting.
        if (result.getConfiguration().fontScale != 1) {
            Configuration configuration = result.getConfiguration();
            configuration.fontScale = 1.0f;
            result.updateConfiguration(configuration, result.getDisplayMetrics());
        }
        return result;
    }

    @Override
    public boolean isAppBackground() {

        return AppStateProvider.AppBackgroundChecker.isAppInBackground(this);
    }

    @Override
    public final void onAppBackground(long timestamp) {
        // Iterates over a copy, so listeners can register or unregister during the callback
        // without a ConcurrentModificationException and without the lock being held while they
        // run.
        for (AppLifecycleListener callbacks : copyCallbacks()) {
            callbacks.onAppBackground(timestamp);
        }
    }

    @Override
    public final void onAppForeground(@NonNull String foregroundActivityName, long timestamp) {
        for (AppLifecycleListener callbacks : copyCallbacks()) {
            callbacks.onAppForeground(foregroundActivityName, timestamp);
        }
    }

    @Override
    public final void onAppStartup() {
        // The flag is set before notifying, so a listener registering during this loop gets
        // startup through the replay.
        mAppStartupStickyEvent = true;
        for (AppLifecycleListener callbacks : copyCallbacks()) {
            callbacks.onAppStartup();
        }
    }

    private ArrayList<AppLifecycleListener> copyCallbacks() {
        synchronized (mcAppCallbacksList) {
            return new ArrayList<>(mcAppCallbacksList);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Called only for its side effect of resetting the font scale in getResources, before
            // super handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        MLog.init(this, AppUtils.isApkDebugable(this));
        PreferenceFactory.init(this);
        mLocaleContext = LocaleHelper.onAttach(this);
        AppManager.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleObserver());
        // Forces day mode for every AppCompat activity, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MLog.appenderClose();
    }

    public boolean isDebug() {
        // Returns true in every build.
        return true;
    }

    /** The uid of the signed-in user (the application subclass keeps it). */
    public abstract String getLastUid();


    @Override
    public void registerMcAppCallbacks(@NonNull AppLifecycleListener appCallback) {
        synchronized (mcAppCallbacksList) {
            // Duplicates are allowed, so a listener added twice receives each event twice, and
            // unregistering removes one occurrence. The startup replay runs inside the lock.
            mcAppCallbacksList.add(appCallback);
            if (mAppStartupStickyEvent) {
                appCallback.onAppStartup();
            }
        }
    }

    @Override
    public void unregisterMcAppCallbacks(@NonNull AppLifecycleListener appCallback) {
        synchronized (mcAppCallbacksList) {
            mcAppCallbacksList.remove(appCallback);
        }
    }

}
