/*
 * Reports to other processes that a module's package could not be fetched or installed, with the
 * module and the cause.
 */
package com.branoro.map.sdk.event;

import com.branoro.map.sdk.model.ModuleInfo;

/**
 * Fetching or installing a module's package failed.
 */
public class RefreshModuleFailEvent extends AidlBroadcastEvent {
    public static final Creator<RefreshModuleFailEvent> CREATOR = creator(RefreshModuleFailEvent.class);

    public ModuleInfo module;
    /**
     * transient, so Gson leaves it out of the Parcel and a receiving process gets null from
     * getThrowable.
     */
    public transient Throwable throwable;

    public RefreshModuleFailEvent(ModuleInfo module, Throwable throwable) {
        this.module = module;
        this.throwable = throwable;
    }

    public ModuleInfo getModule() {
        return module;
    }

    public String getModuleId() {
        return module == null ? null : module.getIdentifier();
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
