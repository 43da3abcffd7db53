package com.branoro;

import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * What the web container service needs from the application.
 */
public interface IWrapContext {
    IBinder matchBinder(String shortcutId);

    @NonNull
    String getLastName();

    @NonNull
    String getBaseAppKey();
}
