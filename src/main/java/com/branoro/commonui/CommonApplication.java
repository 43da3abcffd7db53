/*
 * Abstract application base through which shared UI code reads the signed-in account (uid, app
 * key, access token, employee id), the server host and the login state, and reaches logout, user
 * preloading and the re-login function. getApp casts the singleton held by BaseApplication, so it
 * works only when the running application object extends this class.
 */
package com.branoro.commonui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.base.BaseApplication;
import com.drarezo.http.rx.AbsRequestReLoginFunction;

import app.eventbus.ExceptionReporter;

import io.reactivex.Observable;

/**
 * Application base of the app: the account and host values the feature modules ask for.
 */
public abstract class CommonApplication extends BaseApplication implements ExceptionReporter {

    /**
     * The cast throws ClassCastException if the registered application is not a CommonApplication.
     */
    public static CommonApplication getApp() {
        return (CommonApplication) BaseApplication.getInstance();
    }

    public static Context getAppContext() {
        return getApp().getApplicationContext();
    }

    @NonNull
    public abstract String getUid();

    @NonNull
    public abstract String getLastUid();

    @NonNull
    public abstract String getLastName();

    @NonNull
    public abstract String getBaseAppKey();

    @NonNull
    public abstract String getAccessToken();

    @NonNull
    public abstract String getEmpId();

    public abstract String getHost();

    public abstract boolean isLogin();

    /**
     * May return null, unlike the annotated account getters above.
     */
    @Nullable
    public abstract String getContactAccessList();

    public abstract Observable<String> logout();

    public abstract String getServerPackageName();

    public abstract Observable<?> preLoadUsers(String... uids);

    public abstract boolean isFullPathMode();

    public abstract void createH5Extra(@Nullable String tag, Object object);

    @NonNull
    public abstract AbsRequestReLoginFunction getReLoginFunction();
}
