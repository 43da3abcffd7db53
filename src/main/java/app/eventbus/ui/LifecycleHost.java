package app.eventbus.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.rxlifecycle2.LifecycleProvider;

/** A screen (activity or fragment) that binds streams to its lifecycle and gives its context. */
public interface LifecycleHost extends LifecycleProvider<Lifecycle.Event>, LifecycleOwner {

    Context getContext();

    @NonNull
    LifecycleOwner getLifecycleOwner();
}
