package app.common.base.presenter;

import android.app.Activity;
import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;

import app.eventbus.ui.LifecycleHost;

/**
 * Presenter of a screen: its context, the callback it reports to, and streams bound to the
 * screen's lifecycle (the context is a LifecycleHost).
 */
public class BasePresenter<V> {
    private final Context mContext;
    private final V mCallback;

    public BasePresenter(Context context, V callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    public V getCallback() {
        return mCallback;
    }

    public Context baseContext() {
        return mContext;
    }

    public Context context() {
        return mContext;
    }

    public Activity baseActivity() {
        return (Activity) mContext;
    }

    public V baseCallback() {
        return mCallback;
    }

    public V callback() {
        return mCallback;
    }

    /** Ends the stream when the screen is destroyed. */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return ((LifecycleHost) mContext).bindToLifecycle();
    }

    public <T> LifecycleTransformer<T> transformer() {
        return bindToLifecycle();
    }
}
