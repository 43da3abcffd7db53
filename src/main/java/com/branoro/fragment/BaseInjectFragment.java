package com.branoro.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lannonix.unicorn.RooyeeApplication;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Injects each fragment from the application's graph plus the modules it names, when it is
 * created, and subscribes it to the default event bus until its view is gone for good.
 */
public class BaseInjectFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        RooyeeApplication application = (RooyeeApplication) activity.getApplication();
        application.getObjectGraph().plus(getModules().toArray()).inject(this);
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            try {
                eventBus.register(this);
            } catch (EventBusException e) {
                // A fragment without onEvent methods has nothing to subscribe.
            }
        }
    }

    protected List<Object> getModules() {
        return new ArrayList<Object>();
    }

    @Override
    public void onDestroy() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }
}
