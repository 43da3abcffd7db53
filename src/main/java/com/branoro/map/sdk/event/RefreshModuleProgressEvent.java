/*
 * Reports either a new package state or download progress for one module, sent across processes as
 * Gson JSON in the Parcel.
 */
package com.branoro.map.sdk.event;

import com.branoro.map.sdk.model.ModuleInfo;

/**
 * A module's package changed state (see ModuleInfo.state), or its download progressed (percent,
 * -1 when unknown).
 */
public class RefreshModuleProgressEvent extends AidlBroadcastEvent {
    public static final Creator<RefreshModuleProgressEvent> CREATOR = creator(RefreshModuleProgressEvent.class);

    public int state = -1;
    public int progress;
    public ModuleInfo moduleInfo;

    /**
     * For a change of state; progress stays 0.
     */
    public RefreshModuleProgressEvent(int state, ModuleInfo moduleInfo) {
        this.state = state;
        this.moduleInfo = moduleInfo;
    }

    public RefreshModuleProgressEvent(ModuleInfo moduleInfo, int progress) {
        // 5 is the downloading code of ModuleInfo.state, so a progress event also reads as
        // downloading; e.g. progress 40 means 40 percent, -1 means unknown.
        this.state = 5;
        this.progress = progress;
        this.moduleInfo = moduleInfo;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    /**
     * Gives the same object as getModuleInfo, under the name the other module events use.
     */
    public ModuleInfo getModule() {
        return moduleInfo;
    }

    public String getModuleId() {
        return moduleInfo == null ? null : moduleInfo.getIdentifier();
    }
}
