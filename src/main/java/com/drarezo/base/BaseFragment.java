/*
 * Base fragment that ties together Rx lifecycle binding, EventBus registration, child back-press
 * dispatch, action-mode forwarding and the loading and tips dialogs. onAttach caches the activity
 * and context and resolves the TipsDialogDelegate, which the show and hide calls later use on the
 * UI thread through runOnUiThread. EventBus registration is made in onStart and undone in
 * onDestroyView, so events arrive from start until the view is destroyed.
 */
package com.drarezo.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import app.eventbus.ui.LifecycleHost;
import app.eventbus.common.ActionModeHost;
import app.eventbus.ui.TipsDialogHost;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements TipsDialogHost, LifecycleHost, ActionModeHost, BaseActivity.FragmentBackPressHandler {
    /**
     * Follows the fragment's own lifecycle events, not the view's. bindToLifecycle, bindUntilEvent
     * and lifecycle all read from this one provider.
     */
    public final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    @Nullable
    public FragmentActivity mActivity;
    @Deprecated
    @Nullable
    public Context mContext;
    /**
     * Main-looper fallback used by postDelayed and runOnUiThread when the fragment has a context
     * but no added activity or view.
     */
    public Handler handler;
    /**
     * Set in onAttach and cached by getTipsDialogDelegate. The show, hide and isShowing methods
     * read it directly, so they depend on onAttach having run.
     */
    public TipsDialogDelegate delegate;

    public BaseFragment() {
        handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    @CallSuper
    @Override
    public void exitActionMode() {
        // Does nothing when the host activity does not implement ActionModeHost.
        if (getActivity() != null && getActivity() instanceof ActionModeHost) {
            ((ActionModeHost) getActivity()).exitActionMode();
        }
    }

    @Nullable
    public <T extends BaseApplication> T getAppContext() {
        // Unchecked cast: the caller picks T, and a mismatch with the real Application class shows
        // up as a ClassCastException at the assignment. Returns null while the fragment is not
        // attached.
        return getContext() == null ? null : (T) getContext().getApplicationContext();
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        // getViewLifecycleOwner throws IllegalStateException outside the onCreateView to
        // onDestroyView window, so only use this while the view exists.
        return getViewLifecycleOwner();
    }

    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        // Resolved once. A BaseActivity host shares its own delegate, so fragment and activity
        // drive the same dialog. Any other host gets a new delegate bound to getActivity(), whose
        // constructor dereferences it, so this needs an attached fragment.
        if (delegate == null) {
            if (getActivity() instanceof BaseActivity) {
                delegate = ((BaseActivity) getActivity()).getTipsDialogDelegate();
            } else {
                delegate = new TipsDialogDelegate(getActivity());
            }
        }
        return delegate;
    }

    @Override
    public void hideTipsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.hideTipsDialog();
            }
        });
    }

    @Override
    public boolean isShowing() {
        return delegate.isShowing();
    }

    @NonNull
    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = getContext();
        this.mActivity = getActivity();
        // Resolved at attach time, while getActivity() is non-null, before any show or hide call
        // can need it.
        this.delegate = getTipsDialogDelegate();
    }

    @Override
    public boolean onBackPressed() {
        // Children are asked in the child FragmentManager's order, and the first one that consumes
        // the press ends the loop. Returning false leaves the press to the activity.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseActivity.FragmentBackPressHandler) {
                if (((BaseActivity.FragmentBackPressHandler) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart. No events arrive after this until the next
        // onStart registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A second onStart, for example after onStop with the view still alive, would otherwise
        // register twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(int i) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public final void postDelayed(Runnable action, long delayMillis) {
        // Prefers the view's message queue. Without a view but with a context, it falls back to
        // the main-looper handler, and with neither the action is dropped.
        if (isAdded() && getActivity() != null && getView() != null) {
            getView().postDelayed(action, delayMillis);
        }else if(getContext()!=null){
            handler.postDelayed(action, delayMillis);
        }
    }

    public void runOnUiThread(Runnable run) {
        // Activity.runOnUiThread runs at once when already on the main thread and posts otherwise,
        // while the handler branch always posts. With no context the runnable is dropped.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(run);
        }else if(getContext()!=null){
            handler.post(run);
        }
    }

    @CallSuper
    @Nullable
    @Override
    public View startActionMode(int menuResId) {
        if (getActivity() != null && getActivity() instanceof ActionModeHost) {
            // Returns the view the activity supplies for the action mode, or null when the host is
            // not an ActionModeHost.
            return ((ActionModeHost) getActivity()).startActionMode(menuResId);
        }
        return null;
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The no-argument form shows a cancelable loading dialog.
                delegate.showLoading(true);
            }
        });
    }

    @Override
    public void showLoading(boolean isCancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showLoading(isCancelable);
            }
        });
    }

    @Override
    public void showLoading(final String message, final boolean isCancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showLoading(message, isCancelable);
            }
        });
    }

    @Override
    public void showTips(final int iconRes, final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showTips(iconRes, tips);
            }
        });
    }

    @Override
    public void showTips(final int iconRes, final String tips, final long delayWillHideMillies) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showTips(iconRes, tips, delayWillHideMillies);
            }
        });
    }

    @Override
    public void showTips(final int iconRes, final String tips, final boolean isCancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showTips(iconRes, tips, isCancelable);
            }
        });
    }

    @Override
    public boolean onActionModeItemClick(@NonNull View v) {
        // By default no action-mode click is consumed, and subclasses return true for the ones
        // they handle.
        return false;
    }

}
