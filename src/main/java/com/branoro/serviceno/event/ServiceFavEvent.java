/*
 * Carries one service account and one of its pushes together. Both are final fields, set once by
 * the constructor and read through getters. Neither is checked, so either may be null.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;

/** A service message is to be added to the favorites. */
public class ServiceFavEvent {
    private final ServiceInfo serviceInfo;
    private final ServicePushInfo servicePushInfo;

    public ServiceFavEvent(ServiceInfo serviceInfo, ServicePushInfo servicePushInfo) {
        this.serviceInfo = serviceInfo;
        this.servicePushInfo = servicePushInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public ServicePushInfo getServicePushInfo() {
        return servicePushInfo;
    }
}
