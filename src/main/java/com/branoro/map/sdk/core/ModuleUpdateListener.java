/*
 * Lets a caller follow one module's update through EventBus events. The constructor registers the
 * listener at once, and each progress or failure event whose module identifier matches is routed
 * to an abstract callback. Both completion and failure unregister before calling back, which ends
 * the subscription. Passing a Lifecycle also unregisters on ON_DESTROY.
 */
package com.branoro.map.sdk.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能描述：用于监听模块获取模块更新时的进度状态
 *
 */
public abstract class ModuleUpdateListener  implements LifecycleObserver {
    public final ModuleInfo module;

    public ModuleUpdateListener(@NonNull ModuleInfo moduleInfo) {
        this(null, moduleInfo);
    }


    public ModuleUpdateListener(@Nullable Lifecycle lifecycle, @NonNull ModuleInfo moduleInfo) {
        this.module = moduleInfo;
        EventBus.getDefault().register(this);
        // Without a lifecycle, the listener stays registered until a complete or failure event
        // arrives or unregister is called explicitly.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    /**
     * 监听模块获取更新的进度状态通知
     *
     * @param event 模块获取更新的进度状态事件
     */
    @Subscribe
    public final void onEvent(RefreshModuleProgressEvent event) {
        // TextUtils.equals is null-safe, so a module without an identifier matches only events
        // whose module id is also null.
        if (TextUtils.equals(module.getIdentifier(), event.getModuleId())) {
            // 2: install, 3: complete, 5: process, 6: waiting
            switch (event.getState()) {
                case 3:
                    // Unregisters before onComplete so no further events reach this listener;
                    // states 2, 5 and 6 leave it registered, and any other state is ignored.
                    unregister();
                    onComplete(event.getModuleInfo());
                    break;
                case 2:
                    onInstall(event.getModuleInfo());
                    break;
                case 5:
                    onProcess(event.getModuleInfo(), event.getProgress());
                    break;
                case 6:
                    onWaiting(event.getModuleInfo());
                    break;
            }
        }
    }

    public abstract void onWaiting(@NonNull ModuleInfo moduleInfo);

    public abstract void onInstall(@NonNull ModuleInfo moduleInfo);

    public abstract void onProcess(@NonNull ModuleInfo moduleInfo, int process);

    public abstract void onComplete(@NonNull ModuleInfo moduleInfo);

    @Subscribe
    public final void onEvent(RefreshModuleFailEvent event) {
        if (TextUtils.equals(module.getIdentifier(), event.getModule().getIdentifier())) {
            unregister();
            // Hands the listener's own module to onFailed, not the module carried by the event.
            onFailed(module, event.getThrowable());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public abstract void onFailed(@NonNull ModuleInfo moduleInfo, Throwable throwable);
}
