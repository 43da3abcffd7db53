package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.inject.ActivityModule;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import dagger.ObjectGraph;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Injects each screen from a graph that adds its own modules (the activity module by default) to
 * the application's graph, before the screen's onCreate runs, and subscribes the screen to the
 * default event bus for as long as it lives.
 */
public class BaseInjectActivity extends BaseActivity {

    protected Activity activity;

    protected Context context;

    protected RooyeeApplication application;

    /**
     * Set before onCreate by screens that must not refresh the login token when resumed.
     */
    protected boolean doNotStartService;

    @Inject
    protected RyConfiguration configuration;

    @Inject
    protected RyConnection connection;

    private ObjectGraph activityGraph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        application = (RooyeeApplication) getApplication();
        activityGraph = application.getObjectGraph().plus(getModules().toArray());
        activityGraph.inject(this);
        super.onCreate(savedInstanceState);
        registerEvent(false);
    }

    protected List<Object> getModules() {
        return Arrays.<Object>asList(new ActivityModule(this));
    }

    public void inject(Object object) {
        activityGraph.inject(object);
    }

    /**
     * Subscribes again, this time also receiving the sticky events already posted.
     */
    protected void registerStickyEvent() {
        registerEvent(true);
    }

    private void registerEvent(boolean sticky) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            if (!sticky) {
                return;
            }
            eventBus.unregister(this);
        }
        try {
            if (sticky) {
                eventBus.registerSticky(this);
            } else {
                eventBus.register(this);
            }
        } catch (EventBusException e) {
            // A screen without onEvent methods has nothing to subscribe.
        }
    }

    @Override
    protected void onDestroy() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroy();
        activityGraph = null;
    }
}
