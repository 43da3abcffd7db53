/*
 * Dialog fragment exposing Rx lifecycle binding through a provider that follows the fragment's own
 * lifecycle events, not its view's.
 */
package com.drarezo.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import app.eventbus.ui.LifecycleHost;

import io.reactivex.Observable;

public class LifecycleDialogFragment extends DialogFragment implements LifecycleHost {
    public final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        // getViewLifecycleOwner throws outside the onCreateView to onDestroyView window, and a
        // dialog whose onCreateView returns null never has one.
        return getViewLifecycleOwner();
    }

    @NonNull
    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }
}
