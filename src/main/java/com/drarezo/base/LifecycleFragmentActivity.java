/*
 * FragmentActivity base that pins the font scale to 1, wraps its base context with LocaleHelper,
 * exposes Rx lifecycle binding, and forwards loading and tips calls to a TipsDialogDelegate on the
 * UI thread. The scale is forced when the base context is attached and again on every getResources
 * read, so resources read later also report scale 1. onCreate stores one delegate, and the show,
 * hide and isShowing methods all use that stored instance.
 */
package com.drarezo.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.drarezo.util.LocaleHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import app.eventbus.ui.LifecycleHost;
import app.eventbus.ui.TipsDialogHost;

import io.reactivex.Observable;

public abstract class LifecycleFragmentActivity extends FragmentActivity implements LifecycleHost, TipsDialogHost{
    public final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    public TipsDialogDelegate delegate;

    @Override
    public void attachBaseContext(Context newBase) {
        // 固定字体缩放为默认值
        Resources res = newBase.getResources();
        // Example: with a system font scale of 1.3, the base context's resources are updated to 1
        // before the locale wrapper is applied, so text is measured at the default size.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        // The context LocaleHelper.onAttach returns becomes this activity's base context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    public TipsDialogDelegate getDialogDelegate() {
        return delegate;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on every resource lookup; the comparison skips the update once the scale is already
        // 1.
        if(resources!=null&&resources.getConfiguration().fontScale != 1){//非默认值
            Configuration newConfig = resources.getConfiguration();
            newConfig.fontScale = 1;
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        // Builds a new delegate on every call. onCreate keeps the one it receives in delegate, and
        // getDialogDelegate returns that kept instance rather than calling this again.
        return new TipsDialogDelegate(this);
    }

    @Override
    public void hideTipsDialog() {
        // Activity.runOnUiThread runs at once on the main thread and posts otherwise, so the show
        // and hide methods may be called from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.hideTipsDialog();
            }
        });
    }

    @Override
    public boolean isShowing() {
        // Reads delegate directly, so it depends on onCreate having run.
        return delegate.isShowing();
    }

    @NonNull
    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate's constructor adds it as an observer of this activity's lifecycle.
        delegate = getTipsDialogDelegate();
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
    public void showLoading(final boolean isCancelable) {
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
    public void showTips(final int iconRes, final String tips, final boolean isCancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showTips(iconRes, tips, isCancelable);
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

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
