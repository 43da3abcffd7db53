/*
 * Immutable event holding an optional push and its service account. The no-argument form leaves
 * both null, which marks a change not tied to one new push.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;

/** A service account's messages changed: one new push, or (without one) any change. */
public class ServiceMessageChangeEvent {
    private final ServicePushInfo pushInfo;
    private final ServiceInfo serviceInfo;

    /**
     * Both fields stay null, so receivers must check getPushInfo() for null before reading it.
     */
    public ServiceMessageChangeEvent() {
        this(null, null);
    }

    public ServiceMessageChangeEvent(ServicePushInfo pushInfo, ServiceInfo serviceInfo) {
        this.pushInfo = pushInfo;
        this.serviceInfo = serviceInfo;
    }

    public ServicePushInfo getPushInfo() {
        return pushInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
