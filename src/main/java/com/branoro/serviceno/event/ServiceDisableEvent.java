package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;

/** A service account was blocked or deleted on the server. */
public class ServiceDisableEvent {
    private final ServiceInfo serviceInfo;

    public ServiceDisableEvent(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
