package com.drarezo.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * While the main page lives: when a module's package is installed, the module lists are read
 * again.
 */
public class MamModuleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void register() {
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RefreshModuleProgressEvent event) {
        if (event.getState() == 3) {
            EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
        }
    }
}
