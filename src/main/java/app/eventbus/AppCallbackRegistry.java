/*
 * Lets callers add and remove AppLifecycleListener objects; the implementer decides when those
 * listeners are called.
 */
package app.eventbus;

import androidx.annotation.NonNull;

import app.lifecycle.AppLifecycleListener;

/** Where app lifecycle listeners register. */
public interface AppCallbackRegistry {

    void registerMcAppCallbacks(@NonNull AppLifecycleListener appCallback);

    void unregisterMcAppCallbacks(@NonNull AppLifecycleListener appCallback);
}
