/*
 * Dispatches lifecycle events to LinkObserver without reflection. ON_RESUME calls register,
 * ON_PAUSE calls unregister, and every other event does nothing.
 */
package com.branoro.bean;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LinkObserver_LifecycleAdapter implements GeneratedAdapter {

    public final LinkObserver observer;

    public LinkObserver_LifecycleAdapter(LinkObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // LinkObserver has no ON_ANY methods, so the any-event pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is passed, the call runs only if the logger approves it, which keeps
            // one method from running twice for the same event.
            if (!hasLogger || logger.approveCall("register", 1)) {
                observer.register();
            }
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("unregister", 1)) {
                observer.unregister();
            }
        }
    }
}
