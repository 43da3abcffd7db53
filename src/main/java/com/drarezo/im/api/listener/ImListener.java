package com.drarezo.im.api.listener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.im.connection.ListenerDispatcher;

/**
 * Base of every IM listener. A listener registered with a lifecycle is removed when that lifecycle
 * is destroyed.
 */
public interface ImListener extends LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void remove() {
        ListenerDispatcher.getInstance().unregister(this);
    }
}
