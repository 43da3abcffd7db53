/*
 * Tells other processes that a module changed, with the module and an int state; it travels as
 * Gson JSON through the Parcel and CREATOR reads it back.
 */
package com.branoro.map.sdk.event;

import com.branoro.map.sdk.model.ModuleInfo;

/**
 * A module changed in another process.
 */
public class RefreshModuleChangeEvent extends AidlBroadcastEvent {
    public static final Creator<RefreshModuleChangeEvent> CREATOR = creator(RefreshModuleChangeEvent.class);

    public ModuleInfo module;
    public int state;

    public RefreshModuleChangeEvent(ModuleInfo module, int state) {
        this.module = module;
        this.state = state;
    }

    public ModuleInfo getModule() {
        return module;
    }

    public String getModuleId() {
        // Null when the event was built without a module.
        return module == null ? null : module.getIdentifier();
    }

    public int getState() {
        return state;
    }
}
