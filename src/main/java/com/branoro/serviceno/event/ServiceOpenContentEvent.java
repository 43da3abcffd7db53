/*
 * Immutable event naming the image-text entry to open, its service account, and whether the
 * request came from a push. The two-argument constructor delegates with fromPush false.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;

/** A service message's content is to be opened (from the chat, or from a push when fromPush). */
public class ServiceOpenContentEvent {
    /**
     * The entry to open. Its link to the parent push is transient, so a serialized copy loses the
     * sid and pushId it would read through that link; serviceInfo is carried alongside it.
     */
    private final ServiceMessageInfo info;
    private final ServiceInfo serviceInfo;
    private final boolean fromPush;

    public ServiceOpenContentEvent(ServiceMessageInfo info, ServiceInfo serviceInfo) {
        this(info, serviceInfo, false);
    }

    public ServiceOpenContentEvent(ServiceMessageInfo info, ServiceInfo serviceInfo, boolean fromPush) {
        this.info = info;
        this.serviceInfo = serviceInfo;
        this.fromPush = fromPush;
    }

    public ServiceMessageInfo getInfo() {
        return info;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public boolean isFromPush() {
        return fromPush;
    }
}
