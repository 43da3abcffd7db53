package com.branoro.events;

import com.branoro.map.sdk.model.ModuleInfo;

/**
 * Posted when a module is opened, so the recent-app lists refresh.
 */
public class ModuleClickEvent {
    private ModuleInfo moduleInfo;

    public ModuleClickEvent(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }
}
