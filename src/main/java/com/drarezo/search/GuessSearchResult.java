package com.drarezo.search;

import androidx.annotation.NonNull;

import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.serviceno.info.ServiceInfo;
import com.drarezo.im.api.model.IMSession;

/**
 * One guessed result of the "all" search page: a chat (type 1), a service account (type 2) or an
 * app (type 3), in that order.
 */
public class GuessSearchResult implements Comparable<GuessSearchResult> {
    private final int type;
    private IMSession imSession;
    private ServiceInfo serviceInfo;
    private ModuleInfo moduleInfo;

    public GuessSearchResult(IMSession imSession) {
        this.type = 1;
        this.imSession = imSession;
    }

    public GuessSearchResult(ServiceInfo serviceInfo) {
        this.type = 2;
        this.serviceInfo = serviceInfo;
    }

    public GuessSearchResult(ModuleInfo moduleInfo) {
        this.type = 3;
        this.moduleInfo = moduleInfo;
    }

    public int getType() {
        return type;
    }

    public IMSession getImSession() {
        return imSession;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    @Override
    public int compareTo(@NonNull GuessSearchResult other) {
        return Integer.compare(type, other.type);
    }
}
